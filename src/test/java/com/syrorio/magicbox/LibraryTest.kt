/*
 * Checks bundled helpers one by one: MapUtil.deepToMap flattening an object and UpgradeCallback
 * passing on what it gets, ImgUtils.bmpToByteArray32 bounding its JPEG, ActivityCollector
 * following activity lifecycles, the two MMKV stores keeping separate values, and Main's printed
 * lines together with Version.
 */
package com.syrorio.magicbox

import android.app.Activity
import android.graphics.Bitmap
import com.landaria.echatsdk.connect.Version
import com.landaria.echatsdk.connect.model.send.Main
import com.landaria.echatsdk.core.BuildConfig
import com.lorrivan.bugly.callback.UpgradeCallback
import com.lorrivan.bugly.utils.MapUtil
import com.syrorio.magicbox.util.ActivityCollector
import com.syrorio.magicbox.util.ImgUtils
import com.syrorio.magicbox.util.OaidMmkvUtil
import com.syrorio.magicbox.util.PushMmkvUtil
import com.tencent.bugly.beta.UpgradeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * Gives deepToMap a null field and a nested object to flatten.
     */
    class Release(val tag: String?, val info: UpgradeInfo)

    @Test
    fun deepToMapFlattensUpgradeInfoIntoDottedKeysAndACallbackReceivesIt() {
        /**
         * Unsafe.allocateInstance makes an UpgradeInfo without running a constructor, so only
         * title and versionCode are set.
         */
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        val info = (unsafe.allocateInstance(UpgradeInfo::class.java) as UpgradeInfo).apply { title = "2.0"; versionCode = 20 }
        val map = MapUtil.deepToMap(Release(null, info))
        /**
         * Top-level fields keep their names and nested ones get the "info." prefix; the first five
         * keys come in the order checked here.
         */
        assertEquals(listOf("tag", "info.id", "info.title", "info.newFeature", "info.publishTime"), map.keys.take(5))
        /**
         * A null field stays in the map as null rather than being dropped.
         */
        assertEquals(listOf(null, "2.0", 20), listOf(map["tag"], map["info.title"], map["info.versionCode"]))
        var received: UpgradeInfo? = null
        UpgradeCallback { received = it }.onUpgrade(info)
        assertSame(info, received)
    }

    @Test
    fun bmpToByteArray32GivesJpegOfAtMost32KbAndKeepsTheInput() {
        // A fixed seed makes the noise bitmap the same on every run; random pixels compress
        // poorly, so the size bound is tested on a hard case.
        val random = Random(1)
        val bitmap = Bitmap.createBitmap(IntArray(800 * 800) { random.nextInt() }, 800, 800, Bitmap.Config.ARGB_8888)
        val bytes = ImgUtils.bmpToByteArray32(bitmap)
        assertTrue(bytes.size in 1..32 * 1024)
        // Every JPEG stream opens with the bytes 0xFF 0xD8.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), bytes.take(2))
        assertFalse(bitmap.isRecycled)
    }

    @Test
    fun activityCollectorFollowsTheLiveActivities() {
        // The started app's MainActivity is already in the collector before the two plain
        // activities.
        startApp()
        val older = Robolectric.buildActivity(Activity::class.java).setup()
        val newer = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(ActivityCollector.hasActivityClass(MainActivity::class.java))
        assertEquals(2, ActivityCollector.getActivityCount(Activity::class.java))
        ActivityCollector.finishLastActivityClass(Activity::class.java)
        // Only the newer of the two plain activities is finished.
        assertEquals(listOf(false, true), listOf(older, newer).map { it.get().isFinishing })
        // null and a finishing activity both count as not alive.
        assertEquals(listOf(false, true, false), listOf(null, older.get(), newer.get()).map { ActivityCollector.activityIsAlive(it) })
        newer.pause().stop().destroy()
        assertEquals(1, ActivityCollector.getActivityCount(Activity::class.java))
        assertFalse(ActivityCollector.activityIsAlive(newer.get()))
        ActivityCollector.finishActivityClass(MainActivity::class.java)
        // Passing MainActivity still finishes the older plain Activity.
        assertTrue(older.get().isFinishing)
        val last = Robolectric.buildActivity(Activity::class.java).setup().get()
        // finishAssignActivityClass with MainActivity leaves the plain Activity running, and
        // finishAllActivity then finishes it.
        ActivityCollector.finishAssignActivityClass(MainActivity::class.java)
        assertFalse(last.isFinishing)
        ActivityCollector.finishAllActivity()
        assertTrue(last.isFinishing)
    }

    @Test
    fun mmkvStoresKeepValuesPerStore() {
        startApp()
        val push = PushMmkvUtil.instance
        push.setPushCid("c1")
        OaidMmkvUtil.instance.setOaid("o1")
        push.setIntValue("i", 5)
        push.setLongValue("l", 6L)
        push.setBooleanValue("b", true)
        assertEquals(listOf("c1", "o1", 5, 6L, true), listOf(push.getPushCid(), OaidMmkvUtil.instance.getOaid(),
            push.getIntValue("i"), push.getLongValue("l", 0L), push.getBooleanValue("b")))
        // Missing keys give the defaults passed in, and a key set in the push store is absent from
        // the OAID store.
        assertEquals(listOf(9, "d", false), listOf(push.getIntValue("x", 9), push.getValue("x", "d"), OaidMmkvUtil.instance.contains("i")))
        push.remove("i")
        assertFalse(push.contains("i"))
        push.clear()
        // clear empties only the push store: the client id reads back as "" and the OAID is kept.
        assertEquals(listOf("", 0L, "o1"), listOf(push.getPushCid(), push.getLongValue("l", 0L), OaidMmkvUtil.instance.getOaid()))
    }

    @Test
    fun mainPrintsItsFlagLinesAndEndsCleanly() {
        val printed = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(printed, true))
        try {
            Main.main(arrayOf())
        } finally {
            // Restored in finally so that a throwing main leaves System.out as it was.
            System.setOut(out)
        }
        // Blank lines are dropped before indexing, so the checked positions count only non-empty
        // lines.
        val lines = printed.toString().lines().filter { it.isNotEmpty() }
        assertEquals(listOf("bin -> 8", "bin -> 40", "bin 6位 DEDUPLICATE_TYPE: true", "23112"),
            listOf(lines[0], lines[4], lines[11], lines[12]))
        assertEquals(BuildConfig.VERSION_NAME, Version.version())
    }
}
