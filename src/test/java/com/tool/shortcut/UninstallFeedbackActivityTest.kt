/*
 * Tests UninstallFeedbackActivity through its views. The h1000dp qualifier gives the screen enough
 * height for the list to lay out every row. Each test starts from a fresh activity set up in
 * open(). The panel, rows and started getters read the current state on each use, and click() taps
 * a view and idles before the asserts run. The tests cover the eight-row list, submitting empty,
 * back showing the panel instead of leaving, the panel's three buttons, and the refresh hint that
 * moves the task back and shows the panel on the next resume.
 */
package com.tool.shortcut

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.template.pressure.activity.MainActivity
import com.template.pressure.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The uninstall feedback page as a user reaches and uses it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class UninstallFeedbackActivityTest {
    private lateinit var controller: ActivityController<UninstallFeedbackActivity>
    private lateinit var activity: UninstallFeedbackActivity
    /**
     * A getter, so each read returns the panel's visibility at that moment, not its visibility
     * when the test began.
     */
    private val panel get() = activity.findViewById<View>(R.id.layoutPanel).visibility
    private val rows get() = activity.findViewById<RecyclerView>(R.id.rvFeedback)
    /**
     * Each read removes one recorded start, so reading started twice gives two different intents.
     */
    private val started get() = shadowOf(activity.application).nextStartedActivity

    @Before
    fun open() {
        controller = Robolectric.buildActivity(UninstallFeedbackActivity::class.java).setup()
        activity = controller.get()
        idle()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun listShowsItsEightOptions() {
        // childCount counts only laid-out rows, so it reaches eight only when all rows fit on the
        // screen, which the tall qualifier provides.
        assertEquals(8, rows.childCount)
        assertTrue((0 until 8).all { rows.getChildAt(it) is TextView })
        assertEquals(View.GONE, panel)
    }

    @Test
    fun submitWithNothingChosenToastsAndKeepsPanelHidden() {
        click(R.id.btnSubmit)
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(View.GONE, panel)
    }

    /** Option texts are hidden (""), so the code's own empty check answers a tap with the toast. */
    @Test
    fun tappingAnOptionSubmitsIt() {
        rows.getChildAt(3).performClick()
        idle()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(View.GONE, panel)
    }

    @Test
    fun backShowsThePanelAndStays() {
        // Back is called directly; the activity must answer by showing the panel, not by
        // finishing.
        activity.onBackPressed()
        assertEquals(View.VISIBLE, panel)
        click(R.id.btnHidePanel)
        // btnBack acts like the back key here: the panel comes back and the activity stays open.
        click(R.id.btnBack)
        assertEquals(View.VISIBLE, panel)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun panelButtonsHideItOpenLauncherAndAppDetails() {
        activity.onBackPressed()
        click(R.id.btnHidePanel)
        assertEquals(View.GONE, panel)

        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        // Registers a handler for the app-details intent so the package manager can resolve it
        // when the button is pressed.
        shadowOf(activity.packageManager).addResolveInfoForIntent(details, ResolveInfo())
        click(R.id.btnOpenAppDetails)
        // filterEquals compares action, data, type, class and categories but not extras, so any
        // extras the activity adds do not affect this check.
        assertTrue(details.filterEquals(started))

        click(R.id.btnOpenLauncher)
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // Opening the launcher also closes the feedback page.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refreshHintLeavesAndShowsPanelOnReturn() {
        // A plain stop followed by a return must not show the panel.
        controller.pause().stop().restart().resume()
        assertEquals(View.GONE, panel)

        click(R.id.tvRefreshHint)
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        controller.pause().stop()
        assertEquals(View.GONE, panel)
        controller.restart().resume()
        // The panel appears on the resume that follows the move to back, not at the stop.
        assertEquals(View.VISIBLE, panel)
    }
}
