// Host program (start and tests): the system DownloadManager, with the failure reason that the host
// sets for a download (Robolectric's own answers none).
package com.syrorio.host;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.HashMap;
import java.util.Map;

@Implements(DownloadManager.class)
public class HostDownloadManager extends ShadowDownloadManager {
    static final Map<Long, Integer> REASONS = new HashMap<>();
    private static final int REASON_INDEX = 100;

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        return new CursorWrapper(super.query(query)) {
            @Override
            public int getColumnIndex(String name) {
                return DownloadManager.COLUMN_REASON.equals(name) ? REASON_INDEX : super.getColumnIndex(name);
            }

            @Override
            public int getColumnIndexOrThrow(String name) {
                return DownloadManager.COLUMN_REASON.equals(name) ? REASON_INDEX : super.getColumnIndexOrThrow(name);
            }

            @Override
            public int getInt(int index) {
                if (index != REASON_INDEX) return super.getInt(index);
                // Only REASONS, keyed by the row's download id, supplies the reason; a download
                // with no entry reads 0, whereas a device's DownloadManager reports the reason it
                // recorded.
                return REASONS.getOrDefault(getLong(getColumnIndex(DownloadManager.COLUMN_ID)), 0);
            }
        };
    }
}
