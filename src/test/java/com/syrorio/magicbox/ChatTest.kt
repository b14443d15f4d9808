/*
 * Robolectric tests of the chat bridge through a started app: gotoEChat logs a user in once and
 * reuses the login, userLogout drops it, incoming messages raise the unread count, EChatDataHelper
 * turns an EChatJsBean into chat parameters with fallbacks, and chat beans survive a Parcel round
 * trip.
 */
package com.syrorio.magicbox

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.landaria.echatsdk.core.EChatSDK
import com.syrorio.magicbox.echat.EChatCount
import com.syrorio.magicbox.echat.EChatDataBean
import com.syrorio.magicbox.echat.EChatDataHelper
import com.syrorio.magicbox.echat.EChatInit
import com.syrorio.magicbox.echat.EChatJsBean
import com.syrorio.magicbox.echat.FmBean
import com.syrorio.magicbox.echat.VisEvtBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own app.
     */
    private val app = startApp()
    /**
     * Left without its closing brace so callers can append "}" or more fields before it.
     */
    private val user = """gotoEChat {"userInfo":{"uid":7,"nickName":"Ann"}"""

    /**
     * Sends one line and parses the JSON of the single "=> start" output, the chat screen launch;
     * single fails if there is none or more than one.
     */
    private fun chat(input: String) = json(app.lines(input).single { it.startsWith("=> start") })

    @Test
    fun gotoEChatLogsInOnceThenUpdatesMetadataAndOpensTheChat() {
        // substringAfter keeps the answer as JSON text, quotes included, so it compares with
        // JsonElement.toString below.
        val cid = app.lines("initPush", "getCid").last().substringAfter("success ")
        val first = chat("$user}")
        // toString gives JSON text: the company id 44 stays bare while strings keep their quotes,
        // and uid 7 becomes the string "7" yet stays a number inside the metaData JSON string.
        assertEquals(listOf("44", "\"星球魔盒\"", "\"7\"", cid, "\"{\\\"appKey\\\":\\\"YOUR_ECHAT_APP_KEY\\\",\\\"nickName\\\":\\\"Ann\\\",\\\"uid\\\":7}\""),
            listOf("companyId", "echatTag", "uid", "pushInfo", "metaData").map { first[it].toString() })
        val second = chat("""$user,"message":{"eventId":"e1","title":"Order 9","content":"c"}}""")
        // The same user again: the login count does not change.
        assertEquals(first["logins"], second["logins"])
        assertEquals("Order 9", JsonParser.parseString(second["visEvt"].asString).asJsonObject["title"].asString)
    }

    @Test
    fun logoutClosesTheConnectionAndTheNextChatLogsInAgain() {
        val logins = chat("$user}")["logins"].asInt
        app.lines("userLogout 7")
        assertNull(EChatSDK.getInstance().loginUid)
        assertFalse(EChatSDK.getInstance().isConnected)
        // After logout the next chat logs in again, one login more.
        assertEquals(logins + 1, chat("$user}")["logins"].asInt)
    }

    @Test
    fun unreadCountRisesWithMessagesAndOpeningTheChatClearsIt() {
        // The two incoming messages print nothing; only the count answer appears.
        assertEquals(listOf("<- getEChatUnreadMessageCount success 2"), app.lines("!chat hi", "!chat there", "getEChatUnreadMessageCount"))
        assertEquals("<- getEChatUnreadMessageCount success 0", app.lines("$user}", "getEChatUnreadMessageCount").last())
    }

    @Test
    fun chatParamsComeFromTheJsBean() {
        val bean = Gson().fromJson("""{"metaData":"m","title":"t","echat_data":{"shopId":"12","echatTag":"tag","routeEntranceId":3,
            "visEvt":{"eventId":"e","title":"v"},"fm":{"msgType":"text","content":"hi"},"acdType":"1"}}""", EChatJsBean::class.java)
        val params = EChatDataHelper.getChatParamConfig(bean)!!
        // The visEvt JSON gives neither visibility nor customizeMsgType, yet both come out as 1.
        assertEquals(listOf("tag", 3, "e", "v", 1, 1), params.run {
            listOf(echatTag, routeEntranceId, visEvt.eventId, visEvt.title, visEvt.visibility, visEvt.customizeMsgType) })
        val extra = EChatDataHelper.getChatExtraParam(bean)!!
        assertEquals("1", extra.acdType)
        // Fm fields missing from the JSON appear as empty strings in the map.
        assertEquals(mapOf("msgType" to "text", "content" to "hi", "picUrl" to "", "thumbUrl" to "", "fileUrl" to "",
            "fileName" to "", "fileSize" to ""), extra.fm)
        assertEquals(12L, EChatDataHelper.getChatCompanyId(bean))
    }

    @Test
    fun chatParamsFallBackWhenTheBeanLacksThem() {
        val bare = Gson().fromJson("""{"echat_data":{}}""", EChatJsBean::class.java)
        assertEquals(0, EChatDataHelper.getChatParamConfig(bare)!!.routeEntranceId)
        assertNull(EChatDataHelper.getChatParamConfig(bare)!!.visEvt)
        assertNull(EChatDataHelper.getChatExtraParam(bare))
        // With no shopId the company id falls back to 531278.
        assertEquals(531278L, EChatDataHelper.getChatCompanyId(bare))
        assertNull(EChatDataHelper.getChatParamConfig(null))
        assertNull(EChatDataHelper.getChatExtraParam(null))
    }

    @Test
    fun beansComeBackEqualFromAParcel() {
        val bean = EChatJsBean("m", null, EChatDataBean("12", null, "tag", 0, null, "1",
            VisEvtBean("e", "t", null, null, null, "s", null, 0, null), FmBean("text", null, "p", null, null, "f", "3")))
        assertEquals(bean, roundTrip(bean, EChatJsBean.CREATOR))
        assertEquals(EChatJsBean(null, "t", null), roundTrip(EChatJsBean(null, "t", null), EChatJsBean.CREATOR))
        // null and 0 are checked separately, since a nullable Int has to keep them apart.
        for (count in listOf(null, 0)) {
            assertEquals(EChatCount(count), roundTrip(EChatCount(count), EChatCount.CREATOR))
            assertEquals(EChatInit(count), roundTrip(EChatInit(count), EChatInit.CREATOR))
        }
    }
}
