/*
 * Checks app start: the launch route answered once, the Host program answering lines read from
 * standard input, and the chat SDK being set up only in the chat process.
 */
package com.syrorio.magicbox

import com.landaria.echatsdk.core.BuildConfig
import com.landaria.echatsdk.core.EChatSDK
import com.syrorio.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowApplication
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launchRouteIsAnsweredOnceThenEmpty() {
        // The extInfo given at start is answered once, then an empty string.
        assertEquals(listOf("<- appStartRoute success \"page=7\"", "<- appStartRoute success \"\""),
            startApp("page=7").lines("appStartRoute", "appStartRoute"))
    }

    @Test
    fun startProgramAnswersEachInputLine() {
        val printed = ByteArrayOutputStream()
        val out = System.out
        System.setIn("appStartRoute\ngetCid\nnoSuchMethod\n".byteInputStream())
        System.setOut(PrintStream(printed, true))
        try {
            // run reads the input lines from System.in and prints one answer line for each.
            Host().run()
        } finally {
            System.setOut(out)
        }
        assertEquals(listOf("<- appStartRoute success \"\"", "<- getCid success \"\"", "<- noSuchMethod notImplemented"),
            printed.toString().lines().filter { it.isNotEmpty() })
    }

    @Test
    fun chatSdkIsSetUpOnlyInTheChatProcess() {
        val app = startApp().app as MagicBoxApplication
        assertFalse(EChatSDK.getInstance().isInitialized)
        ShadowApplication.setProcessName(app.packageName + BuildConfig.CHAT_PROCESS)
        // onCreate runs again after the process name ends with CHAT_PROCESS, and only then is the
        // SDK initialized.
        app.onCreate()
        assertTrue(EChatSDK.getInstance().isInitialized)
    }
}
