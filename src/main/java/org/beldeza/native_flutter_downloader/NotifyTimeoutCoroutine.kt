/*
 * Sends a status-4 notifyProgress message with zero progress and a fixed timed-out reason; the
 * download timer invokes it on the main dispatcher.
 */
package org.beldeza.native_flutter_downloader

internal class NotifyTimeoutCoroutine(
    private val plugin: NativeFlutterDownloaderPlugin,
    private val downloadId: Long?
) {
    suspend fun run() {
        plugin.channel.invokeMethod(
            "notifyProgress", mapOf(
                "downloadId" to downloadId,
                "progress" to 0,
                "status" to 4,
                "reason" to "Download timed out"
            )
        )
    }
}
