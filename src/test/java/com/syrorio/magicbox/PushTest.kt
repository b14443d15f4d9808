/*
 * Tests push and app-link handling through a started app: storing the client id, routing a payload
 * or link to Dart while the app runs, starting MainActivity with it as extInfo when closed,
 * broadcasting the device token, and the notification switch and settings screen.
 */
package com.syrorio.magicbox

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = startApp()
    /**
     * The payload as it appears inside a JSON string, with its quotes escaped.
     */
    private val payload = """{\"path\":\"/order/9\"}"""

    @Test
    fun initPushStoresTheClientIdThatGetCidAnswers() {
        // Before initPush there is no client id, so the answer is an empty string.
        assertEquals(listOf("<- getCid success \"\""), app.lines("getCid"))
        val cid = app.lines("initPush", "getCid").last()
        assertTrue(cid, cid.matches(Regex("<- getCid success \"[0-9a-f]{32}\"")))
    }

    @Test
    fun pushRoutesWhileRunning() {
        assertEquals(listOf("-> route \"$payload\""), app.lines("!push {\"path\":\"/order/9\"}"))
    }

    @Test
    fun pushStartsTheAppThroughPushClickReceiverWhenClosed() {
        // When the app is closed, the push starts MainActivity and notifies PushClickReceiver;
        // appStartRoute then hands out the payload once and "" after.
        assertEquals(listOf("=> start com.syrorio.magicbox/.MainActivity {\"extInfo\":\"$payload\"}",
            "=> broadcast com.syrorio.magicbox/.receivers.PushClickReceiver {\"pushData\":\"$payload\"}",
            "<- appStartRoute success \"$payload\"", "<- appStartRoute success \"\""),
            app.lines("!close", "!push {\"path\":\"/order/9\"}", "appStartRoute", "appStartRoute"))
    }

    @Test
    fun deviceTokenIsBroadcast() {
        assertEquals(listOf("=> broadcast android.intent.action.im.token {\"imToken\":\"t-1\"}"), app.lines("!token t-1"))
        // The token broadcast is limited to the app's own package.
        assertEquals("com.syrorio.magicbox", shadowOf(app.app).broadcastIntents.last().`package`)
    }

    @Test
    fun appLinkRoutesItsParamsWhileRunning() {
        // The trailing colon is dropped from params, and a link without params routes an empty
        // string.
        assertEquals(listOf("-> route \"abc\"", "-> route \"\""),
            app.lines("!link magicbox://open?params=abc:", "!link magicbox://open"))
    }

    @Test
    fun appLinkStartsTheAppWhenClosed() {
        assertEquals(listOf("=> start com.syrorio.magicbox/.MainActivity {\"extInfo\":\"abc\"}", "<- appStartRoute success \"abc\""),
            app.lines("!close", "!link magicbox://open?params=abc:", "appStartRoute"))
    }

    @Test
    fun notificationSwitchAndSettings() {
        val settings = "=> start android.settings.APP_NOTIFICATION_SETTINGS {\"android.provider.extra.APP_PACKAGE\":\"com.syrorio.magicbox\"}"
        // turnOnNotification and gotoSystemNotificationSettings each answer first and then open
        // the app's notification settings.
        assertEquals(listOf("<- isNotificationTurnOn success 1", "<- isNotificationTurnOn success 0",
            "<- turnOnNotification success null", settings, "<- gotoSystemNotificationSettings success null", settings),
            app.lines("isNotificationTurnOn", "!notify off", "isNotificationTurnOn", "turnOnNotification", "gotoSystemNotificationSettings"))
    }
}
