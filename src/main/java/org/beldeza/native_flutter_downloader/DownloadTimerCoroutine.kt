package org.beldeza.native_flutter_downloader

import android.app.DownloadManager
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Times out a download: after 15 seconds, if still active, reports the
 * timeout to the Dart side and removes the download.
 */
internal class DownloadTimerCoroutine(
    private val finishDownload: Ref.BooleanRef,
    private val manager: DownloadManager,
    private val downloadId: Long?,
    private val plugin: NativeFlutterDownloaderPlugin
) {
    /**
     * Waits for the timeout and then cancels the download.
     */
    suspend fun run(scope: CoroutineScope) {
        // Blocks the thread for 15 s instead of suspending, so cancellation is noticed only by the
        // isActive check afterwards.
        SystemClock.sleep(15000)
        if (scope.isActive) {
            finishDownload.element = true
            withContext(Dispatchers.Main) {
                NotifyTimeoutCoroutine(plugin, downloadId).run()
            }
            // Runs after the Dart notification; downloadId must be non-null here.
            manager.remove(downloadId!!)
        }
    }
}
