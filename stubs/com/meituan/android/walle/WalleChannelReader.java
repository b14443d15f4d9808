// Replacement for Walle's channel reader (not served): reads the channel that Walle's packaging
// writes into the APK signing block of the installed APK, under ID 0x71777777 as JSON
// {"channel": ...}. Null when the APK has no signing block or no channel.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = channelBlock(apk);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String channelBlock(RandomAccessFile apk) throws IOException {
        // The end of central directory record is within the last 64 KiB + 22 bytes.
        int tailLength = (int) Math.min(apk.length(), 0xffff + 22);
        ByteBuffer tail = read(apk, apk.length() - tailLength, tailLength);
        int eocd = -1;
        for (int i = tailLength - 22; i >= 0 && eocd < 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) eocd = i;
        }
        if (eocd < 0) return null;
        long centralDirectory = tail.getInt(eocd + 16) & 0xffffffffL;
        if (centralDirectory < 32) return null;
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        String magic = new String(footer.array(), 8, 16, StandardCharsets.US_ASCII);
        if (!SIGNING_BLOCK_MAGIC.equals(magic)) return null;
        long blockSize = footer.getLong(0);
        // The block: size, id-value pairs (each a length, an id and the value), size, magic.
        ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 24);
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            int id = pairs.getInt();
            if (id == CHANNEL_BLOCK_ID) {
                return new String(pairs.array(), pairs.position(), (int) length - 4, StandardCharsets.UTF_8);
            }
            pairs.position(pairs.position() + (int) length - 4);
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
