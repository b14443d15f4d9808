/*
 * Turns a parsed EChatJsBean into the chat SDK's configuration objects: the visitor event and tag,
 * data and route fields, the staff assignment with a message map, and the company id. Each method
 * takes a nullable bean and returns null or a default when the part it needs is missing.
 */
package com.syrorio.magicbox.echat

import com.landaria.echatsdk.core.model.ChatParamConfig
import com.landaria.echatsdk.core.model.ExtraParamConfig
import com.landaria.echatsdk.core.model.VisEvt

import java.util.HashMap

class EChatDataHelper {
    companion object {
        fun getChatParamConfig(eChatJsBean: EChatJsBean?): ChatParamConfig? {
            if (eChatJsBean == null) {
                return null
            }

            val visEvtBean = eChatJsBean.eChatData?.visEvt

            val chatParamConfig = ChatParamConfig()
            // visEvt stays null when the bean has none; when one is present, a null visibility or
            // customizeMsgType defaults to 1.
            chatParamConfig.visEvt = visEvtBean?.let {
                val visEvt = VisEvt()
                visEvt.eventId = it.eventId
                visEvt.title = it.title
                visEvt.content = it.content
                visEvt.imageUrl = it.imageUrl
                visEvt.urlForVisitor = it.urlForVisitor
                visEvt.urlForStaff = it.urlForStaff
                visEvt.memo = it.memo
                visEvt.visibility = it.visibility ?: 1
                visEvt.customizeMsgType = it.customizeMsgType ?: 1

                visEvt
            }

            chatParamConfig.echatTag = eChatJsBean.eChatData?.echatTag
            chatParamConfig.myData = eChatJsBean.eChatData?.myData
            // A missing routeEntranceId becomes 0, while a null echatTag or myData is passed
            // through as null.
            chatParamConfig.routeEntranceId = eChatJsBean.eChatData?.routeEntranceId ?: 0

            return chatParamConfig
        }

        fun getChatExtraParam(eChatJsBean: EChatJsBean?): ExtraParamConfig? {
            if (eChatJsBean == null) {
                return null
            }

            // An ExtraParamConfig is returned only when fm exists. Without fm, acdStaffId and
            // acdType are dropped and the method returns null. Each null fm field is stored as an
            // empty string.
            eChatJsBean.eChatData?.fm?.let {
                val fm = HashMap<String, String>()
                fm.put("msgType", it.msgType ?: "")
                fm.put("content", it.content ?: "")
                fm.put("picUrl", it.picUrl ?: "")
                fm.put("thumbUrl", it.thumbUrl ?: "")
                fm.put("fileUrl", it.fileUrl ?: "")
                fm.put("fileName", it.fileName ?: "")
                fm.put("fileSize", it.fileSize ?: "")

                val echatExtraParam = ExtraParamConfig()
                echatExtraParam.acdStaffId = eChatJsBean.eChatData?.acdStaffId
                echatExtraParam.acdType = eChatJsBean.eChatData?.acdType
                echatExtraParam.fm = fm
                return echatExtraParam
            }

            return null
        }

        fun getChatCompanyId(eChatJsBean: EChatJsBean?): Long {
            // Falls back to the default company id when no shop id is given
            return eChatJsBean?.eChatData?.shopId?.toLong() ?: 531278L
        }
    }
}
