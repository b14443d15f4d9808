/*
 * Drives the downloader plug-in through the host: each test enqueues a download, then "!download
 * <id> <status> <bytes> <total> [reason]" sets its state and "!wait" lets time pass, and the calls
 * the plug-in makes to Dart are compared.
 */
package com.syrorio.magicbox

import android.app.DownloadManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloaderTest {
    private val app = startApp()

    /**
     * The answer to the download call carries the id that later notifications name.
     */
    private fun download() = app.lines("""@native_flutter_downloader download {"url":"http://127.0.0.1:9/a.apk"}""")
        .single().substringAfter("<- download success ").toLong()

    private fun progress(id: Long, percent: Int) = """-> notifyProgress {"downloadId":$id,"progress":$percent,"status":1}"""

    @Test
    fun progressAndSuccessReachDart() {
        val id = download()
        // 50 of 200 bytes is 25%, and success is 100% whatever the counts.
        assertEquals(listOf(progress(id, 25), progress(id, 100)),
            app.lines("!download $id running 50 200", "!download $id successful 200 200"))
    }

    @Test
    fun failureReachesDartWithItsReason() {
        val id = download()
        assertEquals(listOf("""-> notifyProgress {"downloadId":$id,"progress":0,"status":4,"reason":"Insufficient space"}"""),
            app.lines("!download $id failed 0 0 1006"))
    }

    @Test
    fun aDownloadThatNeverStartsTimesOutAndIsRemoved() {
        val id = download()
        assertEquals(listOf("""-> notifyProgress {"downloadId":$id,"progress":0,"status":4,"reason":"Download timed out"}"""),
            app.lines("!wait 16"))
        // The timed-out download is removed, so a query finds no row for it.
        assertFalse(app.app.getSystemService(DownloadManager::class.java)!!.query(DownloadManager.Query().setFilterById(id)).moveToFirst())
    }

    @Test
    fun progressCancelsTheTimeout() {
        val id = download()
        // 10 of 200 bytes, 5%, cancels the timer, so no timeout follows.
        assertEquals(listOf(progress(id, 5)), app.lines("!download $id running 10 200", "!wait 16"))
    }
}
