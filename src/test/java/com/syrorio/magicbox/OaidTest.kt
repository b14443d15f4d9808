/*
 * Checks what getOaid answers and when the device id is sent to Dart: with no OAID, with one given
 * through MiitHelper, and with one stored.
 */
package com.syrorio.magicbox

import com.syrorio.magicbox.util.MiitHelper
import com.syrorio.magicbox.util.OaidMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class OaidTest {
    private val app = startApp()

    @Test
    fun withoutAnOaidTheDeviceIdGoesToDartOnce() {
        ShadowBuild.setBrand("Xiaomi") // Umeng asks its OAID service, which answers the all-zero id
        val first = app.lines("getOaid").single()
        assertTrue(first, first.matches(Regex("<- getOaid success (\"\"|null)")))
        // The device id follows on its own after three waits; the second getOaid below sends no
        // second one.
        assertEquals(listOf("-> getDeviceId \"000\""), app.lines("!wait 3"))
        assertEquals(listOf("<- getOaid success \"\""), app.lines("getOaid", "!wait 3"))
    }

    @Test
    fun anOaidFromTheMsaSdkIsAnsweredAndAStoredOneFirst() {
        MiitHelper(null).onSupport { "A1B2" }
        assertEquals(listOf("<- getOaid success \"A1B2\"", "-> getDeviceId \"000\""), app.lines("getOaid", "!wait 3"))
        OaidMmkvUtil.instance.setOaid("S1")
        // A stored OAID is answered ahead of the one given through MiitHelper.
        assertEquals(listOf("<- getOaid success \"S1\""), app.lines("getOaid"))
        // The static OAID outlives the test, so it is cleared.
        MiitHelper.oaid = null
    }
}
