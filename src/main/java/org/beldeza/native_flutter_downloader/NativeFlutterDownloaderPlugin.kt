/*
 * Only the "download" method is handled: onMethodCall enqueues a DownloadManager request, answers
 * Dart with the download id, then follow starts two IO coroutines for that id. One runs
 * DownloadTimerCoroutine, and the other reads the download's row every POLL_MILLIS, cancels the
 * timer once bytes arrive, the download ends or the row is gone, and sends progress or failure
 * news on the main thread. The two share finishDownload, which ends the poll loop, and the loop
 * keeps the last sent percent in progress. onAttachedToEngine must run before any call, since it
 * sets context and channel.
 */
package org.beldeza.native_flutter_downloader

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Downloads a URL with the system DownloadManager and tells the Dart side its progress, its
 * failure reason or its timeout on the "native_flutter_downloader" channel.
 */
class NativeFlutterDownloaderPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set in onAttachedToEngine; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channel: MethodChannel
    private lateinit var context: Context

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "native_flutter_downloader")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "download") {
            result.notImplemented()
            return
        }
        val request = DownloadManager.Request(Uri.parse(call.argument<String>("url")))
        // Without a fileName no destination is set on the request, so DownloadManager uses its
        // default location.
        call.argument<String>("fileName")?.let {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, it)
        }
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = manager.enqueue(request)
        result.success(downloadId)
        follow(manager, downloadId)
    }

    /**
     * Polls the download until it ends; the timer runs beside it until the download makes progress.
     */
    private fun follow(manager: DownloadManager, downloadId: Long) {
        // Ref holders let the flag and the last sent percent be changed inside the coroutines and
        // read by the objects they are handed to; progress starts at 0, so a poll that reads 0%
        // sends nothing.
        val finishDownload = Ref.BooleanRef()
        val progress = Ref.IntRef()
        val timer = GlobalScope.launch(Dispatchers.IO) {
            DownloadTimerCoroutine(finishDownload, manager, downloadId, this@NativeFlutterDownloaderPlugin).run(this)
        }
        GlobalScope.launch(Dispatchers.IO) {
            while (!finishDownload.element) {
                val cursor = manager.query(DownloadManager.Query().setFilterById(downloadId))
                if (!cursor.moveToFirst()) {
                    // Removed, by the timer or by someone else: nothing left to follow.
                    cursor.close()
                    timer.cancel()
                    break
                }
                fun column(name: String) = cursor.getColumnIndexOrThrow(name)
                val status = cursor.getInt(column(DownloadManager.COLUMN_STATUS))
                val bytes = cursor.getLong(column(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val total = cursor.getLong(column(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                val reason = cursor.getInt(column(DownloadManager.COLUMN_REASON))
                cursor.close()
                val ended = status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED
                // Once any byte has arrived the timer job is cancelled; cancelling a job that has
                // already finished does nothing.
                if (bytes > 0 || ended) timer.cancel()
                if (ended) finishDownload.element = true
                // Integer math on Long: 50 of 200 bytes gives 5000 / 200 = 25, 10 of 200 gives 5,
                // and a total not above 0 gives 0; success is 100 whatever the counts.
                val percent = if (status == DownloadManager.STATUS_SUCCESSFUL) 100
                else if (total > 0) (bytes * 100 / total).toInt() else 0
                if (status == DownloadManager.STATUS_FAILED) {
                    withContext(Dispatchers.Main) {
                        NotifyReasonCoroutine(this@NativeFlutterDownloaderPlugin, downloadId, reasonText(reason)).run()
                    }
                } else if (percent != progress.element) {
                    progress.element = percent
                    withContext(Dispatchers.Main) {
                        NotifyProgressCoroutine(this@NativeFlutterDownloaderPlugin, downloadId, progress).run()
                    }
                }
                delay(POLL_MILLIS)
            }
        }
    }

    /**
     * Known DownloadManager error codes get a fixed text, HTTP statuses 400 to 599 become for
     * example "HTTP error 404", and anything else "Unknown error".
     */
    private fun reasonText(reason: Int): String = when (reason) {
        DownloadManager.ERROR_FILE_ERROR -> "File error"
        DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "Unhandled HTTP code"
        DownloadManager.ERROR_HTTP_DATA_ERROR -> "HTTP data error"
        DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "Too many redirects"
        DownloadManager.ERROR_INSUFFICIENT_SPACE -> "Insufficient space"
        DownloadManager.ERROR_DEVICE_NOT_FOUND -> "Device not found"
        DownloadManager.ERROR_CANNOT_RESUME -> "Cannot resume"
        DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "File already exists"
        in 400..599 -> "HTTP error $reason"
        else -> "Unknown error"
    }

    companion object {
        private const val POLL_MILLIS = 50L
    }
}
