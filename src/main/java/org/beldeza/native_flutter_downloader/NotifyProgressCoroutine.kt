/*
 * Pushes one progress update for a download across the plugin's method channel.
 */
package org.beldeza.native_flutter_downloader

import kotlin.jvm.internal.Ref

internal class NotifyProgressCoroutine(
    private val plugin: NativeFlutterDownloaderPlugin,
    private val downloadId: Long?,
    private val progress: Ref.IntRef
) {
    /**
     * Notifies the Dart side of the current progress.
     */
    suspend fun run() {
        // Progress is read from the shared counter only at this point, so the value sent is
        // whatever it holds when run is invoked.
        plugin.channel.invokeMethod(
            "notifyProgress", mapOf(
                "downloadId" to downloadId,
                "progress" to progress.element,
                "status" to 1
            )
        )
    }
}
