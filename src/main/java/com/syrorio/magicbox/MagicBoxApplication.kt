/*
 * Application subclass that starts the chat SDK when created, but only inside the chat process.
 */
package com.syrorio.magicbox

import com.landaria.echatsdk.core.utils.ProcessManager
import com.syrorio.magicbox.echat.EchatHelper
import io.flutter.app.FlutterApplication

class MagicBoxApplication : FlutterApplication() {
    override fun onCreate() {
        super.onCreate()
        if (ProcessManager.getInstance().isChatProcess) {
            EchatHelper.instance.initEChatSDK(this)
        }
    }

}
