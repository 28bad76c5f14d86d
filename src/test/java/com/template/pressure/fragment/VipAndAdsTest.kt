/*
 * Checks the VIP tip banners, the VIP entries and the hot-launch interstitial flag on the main
 * screen. Time is driven with the main looper's idleFor, and state is driven through
 * PreferenceStore and VipManager. bothTabs clicks the sugar tab so the views of both tabs can be
 * looked up by id from the activity. VIP status is global, so it is reset after each test.
 */
package com.template.pressure.fragment

import android.os.Looper
import android.view.View
import com.template.pressure.R
import com.template.pressure.activity.MainActivity
import com.template.pressure.idle
import com.template.pressure.startMain
import com.template.pressure.tab
import com.xiang.yun.major.adcore.web.XYWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.PreferenceStore
import unnamed.VipManager
import java.time.Duration

/** The VIP tip and entry of both tabs, and the pressure tab's hot-launch interstitial. */
@RunWith(RobolectricTestRunner::class)
class VipAndAdsTest {

    /**
     * VIP state outlives a single test. Resetting it stops setVip(true) from hiding tips in later
     * tests.
     */
    @After
    fun resetVip() = VipManager.setVip(false)

    private fun bothTabs(): ActivityController<MainActivity> {
        val controller = startMain()
        controller.get().findViewById<View>(R.id.tabSugar).performClick()
        idle()
        return controller
    }

    /**
     * Moves the main looper's clock forward, so tasks scheduled within that span run.
     */
    private fun after(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    @Test
    fun closedTipReturnsAfterFifteenMinutesOrOnResumeAfterThat() {
        val controller = bothTabs()
        val activity = controller.get()
        // Each tab has its own close button and tip view, and the pairs are tested one after the
        // other.
        for ((close, tip) in listOf(R.id.closeTipButton to R.id.tipLayout, R.id.tipCloseButton to R.id.tipView)) {
            val tipView = activity.findViewById<View>(tip)
            assertEquals(View.VISIBLE, tipView.visibility)
            activity.findViewById<View>(close).performClick()
            assertEquals(View.GONE, tipView.visibility)
            // A pause and resume right after closing must not bring the tip back, because less
            // than fifteen minutes have passed.
            controller.pause().resume()
            // At 14 minutes the tip is still hidden. One more minute reaches fifteen and brings it
            // back without any resume.
            after(Duration.ofMinutes(14))
            assertEquals(View.GONE, tipView.visibility)
            after(Duration.ofMinutes(1))
            assertEquals(View.VISIBLE, tipView.visibility)

            activity.findViewById<View>(close).performClick()
            // Moves the stored close time 16 minutes into the past. The next resume then finds
            // more than fifteen minutes have passed and shows the tip at once, with no looper time
            // passing.
            PreferenceStore.putLong("lastCloseTime", System.currentTimeMillis() - Duration.ofMinutes(16).toMillis())
            controller.pause().resume()
            assertEquals(View.VISIBLE, tipView.visibility)
        }
    }

    @Test
    fun settingVipHidesTheTipOnBothTabs() {
        val activity = bothTabs().get()
        VipManager.setVip(true)
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tipLayout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tipView).visibility)
    }

    @Test
    fun vipEntriesOpenTheWebScreenWithTheirEntrance() {
        val activity = bothTabs().get()
        // Each entry opens the web screen with its own open_entrance name in the htmlUrl extra.
        for ((entry, name) in listOf(R.id.vipEntry to "血压", R.id.vipButton to "血糖")) {
            activity.findViewById<View>(entry).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(XYWebActivity::class.java.name, intent.component!!.className)
            assertEquals(
                "http://127.0.0.1:8080/tool_frontend_service/bloodPressure/vip?open_entrance=$name",
                intent.getStringExtra("htmlUrl")
            )
        }
    }

    @Test
    fun hotLaunchLoadsTheInterstitialWhenAdsAreEnabled() {
        val controller = startMain()
        val pressure = controller.get().tab<PressureFragment>()
        // A cold start does not count as a hot launch.
        assertFalse(PreferenceStore.getBoolean("isHotLaunch"))

        PreferenceStore.putBoolean("adEnabled", false)
        // Going through stop and restart counts as coming back from the background, so isHotLaunch
        // becomes true.
        controller.pause().stop().restart().resume()
        assertTrue(PreferenceStore.getBoolean("isHotLaunch"))
        // Making the tab visible runs the interstitial check. With ads disabled, the flag is left
        // set.
        pressure.userVisibleHint = true
        after(Duration.ofSeconds(1))
        assertTrue(PreferenceStore.getBoolean("isHotLaunch"))

        PreferenceStore.putBoolean("adEnabled", true)
        // With ads enabled, the same trigger uses up the flag, so it ends up false.
        pressure.userVisibleHint = true
        after(Duration.ofSeconds(1))
        assertFalse(PreferenceStore.getBoolean("isHotLaunch"))
    }
}
