/*
 * Hosts the Flutter UI and bridges one method channel to native services: WeChat share, pay,
 * mini-program and customer-service chat, Alipay, one-tap phone login, push, install channel, OAID
 * and an in-app chat SDK. Calls from Dart reach configureFlutterEngine, which dispatches on the
 * method name and hands each helper the channel Result to answer. WeChat pay and mini-program
 * outcomes arrive later as EventBus events, so their Result waits in payResult until an
 * onEventMainThread handler answers it. Launch and push events go the other way, sent to Flutter
 * with invokeMethod on the same channel. onCreate registers with EventBus, and onDestroy
 * unregisters.
 */
package com.syrorio.magicbox

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.landaria.echatsdk.core.EChatSDK
import com.landaria.echatsdk.core.model.ChatParamConfig
import com.landaria.echatsdk.core.model.VisEvt
import com.landaria.echatsdk.core.utils.GsonUtils
import com.landaria.echatsdk.utils.EChatUtils
import com.google.gson.Gson
import com.igexin.sdk.PushManager
import com.meituan.android.walle.WalleChannelReader
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV
import com.syrorio.magicbox.echat.EchatHelper
import com.syrorio.magicbox.util.ImgUtils
import com.syrorio.magicbox.util.LunchEvent
import com.syrorio.magicbox.util.MiitHelper
import com.syrorio.magicbox.util.MyCustomTarget
import com.syrorio.magicbox.util.OaidEvent
import com.syrorio.magicbox.util.PushEvent
import com.syrorio.magicbox.util.PushMmkvUtil
import com.syrorio.magicbox.util.ShanYanManager
import com.syrorio.magicbox.util.WxMiniEvent
import com.syrorio.magicbox.util.WxPayEvent

import de.greenrobot.event.EventBus

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import java.util.Hashtable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : FlutterActivity() {
    companion object {
        /**
         * Used both to create every IWXAPI instance here and as the appId of the WeChat pay
         * request.
         */
        const val WECHAT_ID = "YOUR_WECHAT_APP_ID"

        /**
         * The channel name must match the one the Dart side opens; the other constants are the
         * method names matched in configureFlutterEngine or sent with invokeMethod.
         */
        private const val CHANNEL_NAME = "com.syrorio.magicbox"
        private const val WECHAT_SHARE = "weixinShare"
        private const val WECHAT_PAY = "weixinPay"
        private const val WEIXINMINI = "weixinMini"
        private const val ALIPAY = "alipay"
        private const val OPEN_WECHAT_CLIENT = "openWeChatClient"
        private const val APP_START_ROUTE = "appStartRoute"
        private const val ROUTE = "route"
        private const val OPEN_URL_IN_BROWSER = "openUrlInBrowser"
        private const val GET_CID = "getCid"
        private const val GO_TO_ECHAT = "gotoEChat"
        private const val GET_OAID = "getOaid"
        private const val INIT_PUSH = "initPush"
        private const val OPEN_SHAN_YAN = "shanYanPreGetPhoneNumber"
        private const val OPEN_SHAN_LOGIN = "shanYanLogin"
        private const val GET_CHANNEL = "getChannel"
        private const val TURNON_NOTIFICATION = "turnOnNotification"
        private const val ECHAT_MESSAGE = "getEChatUnreadMessageCount"
        private const val GET_DEVICE_ID = "getDeviceId"
        private const val USER_LOGOUT = "userLogout"
        private const val GOTO_SYSTEM_NOTIFICATION_SETTING = "gotoSystemNotificationSettings"
        private const val IS_NOTIFICATION_TURNON = "isNotificationTurnOn"
    }

    /**
     * Holds the Result of the latest weChatPay or weChatMini call until a WxPayEvent or
     * WxMiniEvent answers it; the two flows share it, so a new call overwrites a reply still
     * waiting.
     */
    private var payResult: MethodChannel.Result? = null
    /**
     * Set on the first OaidEvent, so later OaidEvents in this activity instance send nothing.
     */
    private var isSendDevice = false
    /**
     * Stays null until configureFlutterEngine runs; calls to Flutter made before then do nothing
     * because of the safe call.
     */
    private var methodChannel: MethodChannel? = null
    /**
     * An empty string means no chat user is logged in; gotoEchat sets it on the first login and
     * userLogOut clears it.
     */
    private var nowUid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MMKV.initialize(context)
        // Registering here lets the onEventMainThread methods below receive events; it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val binaryMessenger = flutterEngine.dartExecutor.binaryMessenger
        methodChannel = MethodChannel(binaryMessenger, CHANNEL_NAME)
        // Each branch either answers result at once or passes it to a helper that answers later
        // from a callback or event; branches whose helper returns nothing reply null themselves.
        methodChannel?.setMethodCallHandler { call, result ->
            when (call.method) {
                WECHAT_SHARE -> {
                    weChatShare(call.arguments as Map<String, String>, result)
                }
                WECHAT_PAY -> {
                    weChatPay(call.arguments as Map<String, String>, result)
                }
                WEIXINMINI -> {
                    weChatMini(call.arguments as Map<String, String>, result)
                }
                ALIPAY -> {
                    // The argument is the order string, passed unchanged to payV2.
                    getAliPay(call.arguments as String, result)
                }
                OPEN_WECHAT_CLIENT -> {
                    openWeChatClient(call.arguments as String, result)
                }
                APP_START_ROUTE -> {
                    sendRoute(result)
                }
                OPEN_URL_IN_BROWSER -> {
                    openUrlInBrowser(call.arguments as String)
                    result.success(null)
                }
                GET_CID -> {
                    getCid(result)
                }
                GO_TO_ECHAT -> {
                    gotoEchat(call.arguments as Map<String, String>, result)
                }
                GET_OAID -> {
                    getOaid(result)
                }
                INIT_PUSH -> {
                    initPush()
                    result.success(null)
                }
                OPEN_SHAN_YAN -> {
                    openShanYan(result)
                }
                OPEN_SHAN_LOGIN -> {
                    loginShanYan(result)
                }
                GET_CHANNEL -> {
                    getChannel(result)
                }
                // This branch and GOTO_SYSTEM_NOTIFICATION_SETTING both open the same notification
                // settings screen.
                TURNON_NOTIFICATION -> {
                    jumpToPushSetting()
                    result.success(null)
                }
                ECHAT_MESSAGE -> {
                    getEChatMessage(result)
                }
                USER_LOGOUT -> {
                    // The argument must be an Int; userLogOut turns it into a string for the chat
                    // SDK.
                    userLogOut(call.arguments as Int, result)
                }
                GOTO_SYSTEM_NOTIFICATION_SETTING -> {
                    jumpToPushSetting()
                    result.success(null)
                }
                IS_NOTIFICATION_TURNON -> {
                    checkPushSwitch(result)
                }
                else -> {
                    // Unknown names get notImplemented, which the Dart side sees as a missing
                    // plugin method.
                    result.notImplemented()
                }
            }
        }
    }

    /**
     * Returns the extInfo extra of the launching intent only once: clearing the intent makes a
     * second call return an empty string.
     */
    private fun sendRoute(result: MethodChannel.Result) {
        if (intent != null && intent.getStringExtra("extInfo") != null) {
            result.success(intent.getStringExtra("extInfo"))
            intent = null
        } else result.success("")
    }

    /**
     * Pushes a route string to Flutter under the route method, used for launch and push events.
     */
    private fun sendRouteToFlutter(data: String) {
        methodChannel?.invokeMethod(ROUTE, data)
    }

    private fun sendDeviceIdToFlutter() {
        // The fixed string 000 is sent as the argument.
        methodChannel?.invokeMethod(GET_DEVICE_ID, "000")
    }

    /**
     * An exception from MiitHelper is turned into an empty-string reply instead of an error.
     */
    private fun getOaid(result: MethodChannel.Result) {
        result.success(
            try {
                MiitHelper.getOaid(this)
            } catch (e: Exception) {
                ""
            }
        )
    }

    private fun getCid(result: MethodChannel.Result) {
        result.success(PushMmkvUtil.instance.getPushCid())
    }

    /**
     * payV2 blocks until the payment UI finishes, so it runs on the IO dispatcher; the reply is
     * posted back on Main because Flutter results are answered on the platform thread.
     */
    private fun getAliPay(orderInfo: String, result: MethodChannel.Result) {
        GlobalScope.launch(Dispatchers.Main) {
            val payResult = withContext(Dispatchers.IO) {
                val alipay = PayTask(this@MainActivity)
                alipay.payV2(orderInfo, true)
            }
            result.success(payResult)
        }
    }

    private fun openUrlInBrowser(url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * First turns the one-tap switch on; once openShanYan calls back, it shows the dialog. A token
     * is parsed as JSON before replying, and a failure replies null; the loading hooks do nothing.
     */
    private fun openShanYan(result: MethodChannel.Result) {
        ShanYanManager.getInstance().setShanYanSwitch(true)
        ShanYanManager.getInstance().openShanYan(this) {
            ShanYanManager.getInstance().showOneKeyDialog(this, null, object :
                ShanYanManager.IShowOneKeyListener {
                override fun showLoading() {
                }

                override fun dismissLoading() {
                }

                override fun startLogin(token: String) {
                    result.success(JSON.parse(token))
                }

                override fun startFail() {
                    result.success(null)
                }
            })
        }
    }

    /**
     * Unlike openShanYan, it leaves the switch as it is, registers an auth listener instead of
     * showing the dialog, and replies with the raw token string.
     */
    private fun loginShanYan(result: MethodChannel.Result) {
        ShanYanManager.getInstance().openShanYan(this) {
            ShanYanManager.getInstance().setOneKeyAuthListener(object :
                ShanYanManager.IShowOneKeyListener {
                override fun showLoading() {
                }

                override fun dismissLoading() {
                }

                override fun startLogin(token: String) {
                    result.success(token)
                }

                override fun startFail() {
                    result.success(null)
                }

            })
        }
    }

    /**
     * Replies true once the request is sent, not when the chat opens; it replies false if no API
     * object exists or the installed WeChat is older than customer-service chat support.
     */
    private fun openWeChatClient(url: String, result: MethodChannel.Result) {
        val iwxapi: IWXAPI? = WXAPIFactory.createWXAPI(context, WECHAT_ID)
        if (iwxapi != null && iwxapi.wxAppSupportAPI >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            val req = WXOpenCustomerServiceChat.Req()
            req.corpId = "YOUR_WECHAT_CORP_ID"
            req.url = url
            iwxapi.sendReq(req)
            result.success(true)
        } else {
            result.success(false)
        }
    }

    /**
     * The reply is deferred: if sendReq returns true, the Result waits in payResult for
     * WxPayEvent; if it returns false, it is answered at once with errCode 10000 and cleared.
     */
    private fun weChatPay(map: Map<String, String>, result: MethodChannel.Result) {
        payResult = result
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, WECHAT_ID)
        val req = PayReq()
        req.appId = WECHAT_ID
        req.partnerId = map["partnerId"]
        req.prepayId = map["prepayId"]
        req.packageValue = map["package"]
        req.nonceStr = map["nonceStr"]
        // A missing timeStamp key becomes the text "null" here, not a null field.
        req.timeStamp = map["timeStamp"].toString()
        req.sign = map["sign"]
        if (!iwxapi.sendReq(req)) {
            payResult?.success(Hashtable<String, Any>().apply {
                put("errCode", 10000)
                put("errStr", "微信支付失败")
            })
            payResult = null
        }
    }

    /**
     * Follows the same deferred flow as weChatPay, but its failure reply is pay_status "-1", and
     * WxMiniEvent answers it; it always opens the release build of the mini program.
     */
    private fun weChatMini(map: Map<String, String>, result: MethodChannel.Result) {
        payResult = result
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, WECHAT_ID)
        val req = WXLaunchMiniProgram.Req()
        req.userName = map["applet_origin_id"]
        req.path = map["applet_pay_path"]
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        if (!iwxapi.sendReq(req)) {
            payResult?.success(Hashtable<String, Any>().apply {
                put("pay_status", "-1")
            })
            payResult = null
        }
    }

    /**
     * With no imageUrl, it shares at once; otherwise Glide loads the image and the share goes out
     * after the load, with a thumbnail on success or without one on failure.
     */
    private fun weChatShare(map: Map<String, String>, result: MethodChannel.Result) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = map["webpageUrl"]
        val msg = WXMediaMessage(webpage)
        msg.title = map["title"]
        msg.description = map["text"]
        // The platform value is read through the map and cast to Int for gotoShare.
        val platform = map["platform"] as Int
        val image = map["imageUrl"]
        if (image == null) {
            gotoShare(msg, platform)
        } else {
            Glide.with(this)
                .asBitmap()
                .load(image)
                .into(object : MyCustomTarget<Bitmap>() {

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The thumbnail is scaled to 100 by 100 pixels and turned into bytes with
                        // ImgUtils.
                        val thumbBmp = Bitmap.createScaledBitmap(resource, 100, 100, true)
                        msg.thumbData = ImgUtils.bmpToByteArray32(thumbBmp)
                        gotoShare(msg, platform)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        gotoShare(msg, platform)
                    }
                })
        }
    }

    /**
     * Maps the platform code to a WeChat scene: 1 is a chat session and 2 is the timeline; any
     * other value, for example 3, saves to favorites.
     */
    fun gotoShare(msg: WXMediaMessage, platform: Int) {
        val req = SendMessageToWX.Req()
        req.message = msg
        req.scene = when (platform) {
            1 -> //微信好友
                SendMessageToWX.Req.WXSceneSession
            2 -> //朋友圈
                SendMessageToWX.Req.WXSceneTimeline
            else -> SendMessageToWX.Req.WXSceneFavorite
        }
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, WECHAT_ID)
        iwxapi.sendReq(req)
    }


    /**
     * Reads the install channel from the APK with WalleChannelReader and returns it unchanged.
     */
    private fun getChannel(result: MethodChannel.Result) {
        result.success(WalleChannelReader.getChannel(context))
    }

    /**
     * Push and chat SDKs are both started here, so Flutter must call initPush before using getCid
     * or gotoEchat; the debug logger callback does nothing.
     */
    private fun initPush() {
        // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
        PushManager.getInstance().initialize(context)
        PushManager.getInstance().setDebugLogger(this) {
        }
        EchatHelper.instance.initEChatSDK(application)
    }

    private fun checkPushSwitch(result: MethodChannel.Result) {
        // The enabled flag is sent to Flutter as 1 or 0 rather than a boolean.
        result.success(if (PushManager.getInstance().areNotificationsEnabled(context)) 1 else 0)
    }

    private fun jumpToPushSetting() {
        PushManager.getInstance().openNotification(context)
    }

    /**
     * Starts the chat connection and attaches the push cid, then builds metadata from userInfo.
     * For example, a first call with uid 42 logs in as "42"; later calls only update metadata for
     * "42", even if userInfo carries another uid, until userLogOut clears nowUid.
     */
    private fun gotoEchat(map: Map<String, String>, result: MethodChannel.Result) {
        EChatSDK.getInstance().startCommunication(context)
        EChatSDK.getInstance().setPushInfo(PushMmkvUtil.instance.getPushCid())
        val userInfo = map["userInfo"] as HashMap<String, Any>
        val config = EChatUtils.create2MetaData(
            userInfo,
            "YOUR_ECHAT_APP_KEY",
            "YOUR_ECHAT_ENCODING_KEY"
        )

        if (nowUid.isNotEmpty()) {
            EChatSDK.getInstance().updateMetaData(nowUid, config) { code, msg -> }
        } else {
            nowUid = userInfo["uid"].toString()
            EChatSDK.getInstance().userLogin(nowUid, config) { code, msg -> }
        }
        val params = ChatParamConfig()
        params.echatTag = "星球魔盒"
        // The optional message map goes through fastjson to JSON text and then through Gson into a
        // VisEvt.
        if (map["message"] != null) {
            val message = map["message"] as HashMap<String, Any>
            params.visEvt =
                GsonUtils.fromJson(JSON.toJSON(message).toString(), VisEvt::class.java)
        }
        EChatSDK.getInstance().openChat(context, 44, params, null)
        // The reply is sent right after openChat, not when the chat closes.
        result.success(null)
    }

    private fun getEChatMessage(result: MethodChannel.Result) {
        result.success(EChatSDK.getInstance().allUnreadCount)
    }

    /**
     * Clearing nowUid first makes the next gotoEchat log in afresh; the logout and close callbacks
     * are ignored, and the reply is sent at once.
     */
    private fun userLogOut(uid: Int, result: MethodChannel.Result) {
        nowUid = ""
        EChatSDK.getInstance().userLogout(uid.toString()) { code, msg -> }
        EChatSDK.getInstance().closeConnection { code, msg -> }
        result.success(null)
    }

    /**
     * EventBus delivers this on the main thread because of the method name. A present resp is
     * turned into JSON with Gson and parsed by fastjson, so Flutter receives its fields as a map;
     * only the failure branch clears payResult.
     */
    fun onEventMainThread(event: WxPayEvent) {
        event.resp?.let {
            payResult?.success(JSON.parse(Gson().toJson(it)))
        } ?: run {
            payResult?.success(Hashtable<String, Any>().apply {
                put("errCode", 10000)
                put("errStr", "微信支付失败")
            })
            payResult = null
        }
    }

    /**
     * A non-empty msg is parsed as JSON and returned as-is; an empty one gives the same pay_status
     * "-1" reply weChatMini uses.
     */
    fun onEventMainThread(event: WxMiniEvent) {
        if (event.msg.isNotEmpty()) {
            payResult?.success(JSON.parse(event.msg))
        } else {
            payResult?.success(Hashtable<String, Any>().apply {
                put("pay_status", "-1")
            })
            payResult = null
        }
    }

    /**
     * Forwards the launch data to Flutter as a route.
     */
    fun onEventMainThread(event: LunchEvent) {
        sendRouteToFlutter(event.lunchData)
    }

    /**
     * Forwards the push payload to Flutter as a route.
     */
    fun onEventMainThread(event: PushEvent) {
        sendRouteToFlutter(event.pushData)
    }

    // Sends the device id to Flutter only once, after a 2 s delay.
    fun onEventMainThread(event: OaidEvent) {
        if (!isSendDevice) {
            isSendDevice = true
            // If methodChannel is still null after the delay, nothing is sent and, since the flag
            // is already set, no later event retries.
            GlobalScope.launch(Dispatchers.Main) {
                delay(2000L)
                sendDeviceIdToFlutter()
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before the superclass teardown; an exception from either call is caught and
        // ignored.
        try {
            EventBus.getDefault().unregister(this)
            super.onDestroy()
        } catch (e: Exception) {

        }
    }
}
