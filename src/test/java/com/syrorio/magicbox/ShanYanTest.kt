/*
 * Checks the one-tap login calls with and without a SIM, and that SYPhoneInfo keeps its seven
 * strings across a Parcel.
 */
package com.syrorio.magicbox

import android.os.Parcel
import com.syrorio.magicbox.util.ShanYanManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShanYanTest {
    private val app = startApp()

    @Test
    fun loginAndPrefetchNeedInitAndASim() {
        // Without a SIM both calls answer null, even when repeated.
        assertEquals(listOf("<- shanYanLogin success null", "<- shanYanPreGetPhoneNumber success null", "<- shanYanLogin success null"),
            app.lines("shanYanLogin", "shanYanPreGetPhoneNumber", "shanYanLogin"))
        val lines = app.lines("!sim 13800138000", "shanYanPreGetPhoneNumber", "shanYanLogin")
        // The number comes back with its middle four digits masked.
        assertEquals("""<- shanYanPreGetPhoneNumber success {"number":"138****8000"}""", lines[0])
        assertTrue(lines[1], lines[1].matches(Regex("<- shanYanLogin success \"[0-9a-f]{32}\"")))
    }

    @Test
    fun phoneInfoComesBackEqualFromAParcel() {
        // Seven strings v1 to v7 are written and the parcel is rewound so that CREATOR reads them
        // from the start.
        val parcel = Parcel.obtain().apply { (1..7).forEach { writeString("v$it") }; setDataPosition(0) }
        val info = roundTrip(ShanYanManager.SYPhoneInfo.CREATOR.createFromParcel(parcel), ShanYanManager.SYPhoneInfo.CREATOR)
        assertEquals((1..7).map { "v$it" },
            info.run { listOf(innerCode, innerDesc, message, number, telecom, protocolName, protocolUrl) })
    }
}
