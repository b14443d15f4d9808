/*
 * Tests the WeChat bridge against the host's WeChatApp: sharing a webpage to the scene of a
 * platform, with or without a thumbnail, payment and mini-program replies when WeChat accepts,
 * refuses or is missing, opening customer service, and routing a message from WeChat.
 */
package com.syrorio.magicbox

import android.graphics.Bitmap
import android.graphics.Color
import com.google.gson.Gson
import com.syrorio.host.WeChatApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WeChatTest {
    private val app = startApp()
    private val pay = """weixinPay {"partnerId":"p","prepayId":"wx1","package":"Sign=WXPay","nonceStr":"n","timeStamp":"1","sign":"s"}"""
    private val mini = """weixinMini {"applet_origin_id":"gh_1","applet_pay_path":"pages/pay"}"""

    /**
     * Builds the share arguments, leaving imageUrl out when null, and returns the single line
     * printed after one wait, the start of WeChat's entry activity.
     */
    private fun share(platform: Int, imageUrl: String? = null): String {
        val args = mapOf("title" to "T", "text" to "D", "webpageUrl" to "https://example.org/p", "platform" to platform,
            "imageUrl" to imageUrl).filterValues { it != null }
        return app.lines("weixinShare " + Gson().toJson(args), "!wait 1").single()
    }

    @Test
    fun shareSendsTheWebpageToTheSceneOfThePlatform() {
        val chat = json(share(1))
        assertTrue(share(1).startsWith("=> start com.tencent.mm/.plugin.base.stub.WXEntryActivity {"))
        assertEquals(listOf("T", "D", "https://example.org/p"),
            listOf("_wxobject_title", "_wxobject_description", "_wxwebpageobject_webpageUrl").map { chat[it].asString })
        // Platforms 1, 2 and 3 give scenes 0, 1 and 2, one less than the platform.
        assertEquals(listOf(0, 1, 2), (1..3).map { json(share(it))["_wxapi_sendmessagetowx_req_scene"].asInt })
    }

    @Test
    fun shareWithAnImageCarriesAThumbnailOfAtMost32KbAndAFailedImageNone() {
        val png = File(app.app.cacheDir, "big.png")
        // A 600 by 600 single-colour PNG is written to the cache to serve as the image file.
        val bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val thumb = json(share(2, png.path))["_wxobject_thumbdata"].asString
        // The thumbnail is shown as "<N bytes>", and N must lie between 1 and 32768.
        assertTrue(thumb, Regex("<(\\d+) bytes>").matchEntire(thumb)!!.groupValues[1].toInt() in 1..32 * 1024)
        // An image path with no file behind it gives no thumbnail data.
        assertTrue(json(share(2, File(app.app.cacheDir, "missing.png").path))["_wxobject_thumbdata"].isJsonNull)
    }

    /**
     * paid is static, so it is reset after each test.
     */
    @After
    fun unpaid() {
        WeChatApp.paid = false
    }

    @Test
    fun payAnswersWeChatsReply() {
        WeChatApp.paid = true
        assertTrue(app.lines(pay).single().startsWith("=> start com.tencent.mm/.plugin.base.stub.WXPayEntryActivity {"))
        // WeChat's errCode goes back to Dart together with the prepayId of the request.
        assertEquals(listOf("""<- weixinPay success {"errCode":0,"prepayId":"wx1"}"""), app.lines("!wxpay 0"))
    }

    @Test
    fun unpaidWeChatRefusesAPaymentAndThePayStaysPending() {
        app.lines(pay)
        // The unpaid WeChatApp refuses the "!wxpay 0" reply, so no answer reaches Dart and the
        // later -2 reply still answers the pending call.
        assertEquals(listOf("?? WeChat answers unpaid here"), app.lines("!wxpay 0"))
        assertEquals(listOf("""<- weixinPay success {"errCode":-2,"prepayId":"wx1"}"""), app.lines("!wxpay -2"))
    }

    @Test
    fun payOrMiniProgramRefusedWithoutWeChatAnswersAtOnce() {
        WeChatApp.uninstall(app.app)
        // Without WeChat installed both calls answer at once and start no activity.
        assertEquals(listOf("""<- weixinPay success {"errCode":10000,"errStr":"微信支付失败"}"""), app.lines(pay))
        assertEquals(listOf("""<- weixinMini success {"pay_status":"-1"}"""), app.lines(mini))
    }

    @Test
    fun miniProgramAnswersItsExtMsg() {
        WeChatApp.paid = true
        // The launch carries the app id, the origin id, the path, "0" and an empty string.
        assertEquals(listOf("""=> start launchWXMiniprogram {"args":["YOUR_WECHAT_APP_ID","gh_1","pages/pay","0",""]}"""), app.lines(mini))
        assertEquals(listOf("""<- weixinMini success {"pay_status":"1"}"""), app.lines("""!wxmini {"pay_status":"1"}"""))
    }

    @Test
    fun emptyMiniProgramReplyAnswersPayStatusMinusOneAndUnpaidWeChatRefusesAPayment() {
        // drop(1) skips the mini-program launch line; the refused reply leaves the call open and a
        // bare "!wxmini" answers pay_status "-1".
        assertEquals(listOf("?? WeChat answers unpaid here", """<- weixinMini success {"pay_status":"-1"}"""),
            app.lines(mini, """!wxmini {"pay_status":"1"}""", "!wxmini").drop(1))
    }

    @Test
    fun customerServiceNeedsWeChatsApiLevel() {
        val open = "openWeChatClient \"https://work.weixin.qq.com/kfid/x\""
        assertEquals(listOf("<- openWeChatClient success true",
            """=> start openCustomerServiceChat {"args":["YOUR_WECHAT_APP_ID","YOUR_WECHAT_CORP_ID","https://work.weixin.qq.com/kfid/x"]}"""),
            app.lines(open))
        // With WeChat installed at 0x28000739 the call answers false and opens nothing, as it also
        // does once WeChat is uninstalled.
        WeChatApp.install(app.app, 0x28000739)
        assertEquals(listOf("<- openWeChatClient success false"), app.lines(open))
        WeChatApp.uninstall(app.app)
        assertEquals(listOf("<- openWeChatClient success false"), app.lines(open))
    }

    @Test
    fun messageFromWeChatRoutesWhileRunningOrStartsTheApp() {
        assertEquals(listOf("-> route \"page=1\""), app.lines("!wxopen page=1"))
        // When the app is closed, the message starts MainActivity with it as extInfo, which
        // appStartRoute then answers.
        assertEquals(listOf("""=> start com.syrorio.magicbox/.MainActivity {"extInfo":"page=1"}""", "<- appStartRoute success \"page=1\""),
            app.lines("!close", "!wxopen page=1", "appStartRoute"))
    }
}
