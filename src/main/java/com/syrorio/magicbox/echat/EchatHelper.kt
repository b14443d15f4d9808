package com.syrorio.magicbox.echat

import android.app.Application
import com.landaria.echatsdk.core.EChatSDK

class EchatHelper {
    companion object {
        val instance: EchatHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            EchatHelper()
        }
    }

    /**
     * Sets the chat SDK up for the whole application.
     */
    fun initEChatSDK(application: Application) {
        EChatSDK.init(application)
    }
}
