/*
 * Tests smaller channel methods: the Alipay payment answer, reading the channel from a hand-built
 * APK signing block, opening a URL in the browser, and an unknown method.
 */
package com.syrorio.magicbox

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class MiscTest {
    private val app = startApp()

    @Test
    fun alipayAnswersThePayResultMapUnpaid() {
        app.lines("alipay \"app_id=1&biz_content=%7B%7D&sign=s\"")
        // The answer comes later: up to ten "!wait 1" steps run lazily and the first output line
        // is parsed.
        val answer = json((1..10).asSequence().flatMap { app.lines("!wait 1") }.first())
        assertEquals(setOf("resultStatus", "result", "memo"), answer.keySet())
        assertNotEquals("9000", answer["resultStatus"].asString)
    }

    @Test
    fun channelIsReadFromTheApkSigningBlock() {
        assertEquals(listOf("<- getChannel success null"), app.lines("getChannel"))
        val value = """{"channel":"huawei"}""".toByteArray()
        // Counts all that follows the first size field: the pair's length 8, the id 4, the 20-byte
        // value, the repeated size 8 and the 16-byte magic, 56 in all, so the buffer with the
        // leading size is 64.
        val blockSize = 8L + 4 + value.size + 8 + 16
        val block = ByteBuffer.allocate(8 + blockSize.toInt()).order(ByteOrder.LITTLE_ENDIAN).putLong(blockSize)
            .putLong(4L + value.size).putInt(0x71777777).put(value).putLong(blockSize).put("APK Sig Block 42".toByteArray())
        // The central directory offset at byte 16 is 64, where this record itself begins, so the
        // signing block is the 64 bytes just before it.
        val endOfCentralDirectory = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN).putInt(0x06054b50)
            .putLong(0).putInt(0).putInt(block.capacity()).putShort(0)
        val apk = File(app.app.cacheDir, "channel.apk").apply { writeBytes(block.array() + endOfCentralDirectory.array()) }
        assertEquals(listOf("<- getChannel success \"huawei\""), app.lines("!apk ${apk.path}", "getChannel"))
    }

    @Test
    fun urlOpensInTheBrowser() {
        assertEquals(listOf("<- openUrlInBrowser success null", "=> start android.intent.action.VIEW https://example.org/a?b=1 null"),
            app.lines("openUrlInBrowser \"https://example.org/a?b=1\""))
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        assertEquals(listOf("<- noSuchMethod notImplemented"), app.lines("noSuchMethod"))
    }
}
