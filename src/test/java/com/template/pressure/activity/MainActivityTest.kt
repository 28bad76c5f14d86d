/*
 * Drives a fresh MainActivity through its first start. The tab pager stays without an adapter
 * until the privacy dialog's confirm button is clicked. After that click the agreement is stored,
 * two tabs exist and the pressure tab is the visible one. Clicking the sugar tab then moves the
 * pager to item 1. Each click is followed by idle() so that posted work runs before the asserts.
 */
package com.template.pressure.activity

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.template.pressure.R
import com.template.pressure.fragment.PressureFragment
import com.template.pressure.fragment.SugarFragment
import com.template.pressure.idle
import com.template.pressure.tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import unnamed.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun firstStartShowsPrivacyUntilAgreedThenTheTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // A null adapter means the tabs are not built while the privacy dialog is still waiting
        // for an answer.
        assertEquals(null, pager.adapter)

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        idle()

        assertTrue(PreferenceStore.getBoolean("privacyAgreed"))
        assertEquals(2, pager.adapter!!.count)
        val pressure = activity.tab<PressureFragment>()
        assertTrue(pressure.userVisibleHint)
        assertEquals("暂无数据", pressure.requireView().findViewById<TextView>(R.id.todayLevelText).text)

        activity.findViewById<View>(R.id.tabSugar).performClick()
        idle()
        assertEquals(1, pager.currentItem)
        assertTrue(activity.tab<SugarFragment>().userVisibleHint)
    }
}
