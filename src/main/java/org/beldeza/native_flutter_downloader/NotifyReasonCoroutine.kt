/*
 * Reports a download's reason string to the Dart side through the same notifyProgress call used
 * for progress, with progress zeroed and status 4.
 */
package org.beldeza.native_flutter_downloader

internal class NotifyReasonCoroutine(
    private val plugin: NativeFlutterDownloaderPlugin,
    private val downloadId: Long?,
    private val convertedReason: String?
) {
    suspend fun run() {
        plugin.channel.invokeMethod(
            "notifyProgress", mapOf(
                "downloadId" to downloadId,
                "progress" to 0,
                "status" to 4,
                "reason" to convertedReason
            )
        )
    }
}
