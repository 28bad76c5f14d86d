/*
 * Covers navigation from the two main tabs: calendar day taps, month paging, the knowledge buttons
 * and articles, the tabs' info dialogs, and the first-launch guide. Started activities are read
 * from the application shadow's queue, and each read removes one intent. Each click that starts a
 * screen is therefore read exactly once before the next one. Where both tabs are checked, the
 * pressure tab is used first, and showSugarTab switches the pager before the sugar views are read.
 */
package com.template.pressure.fragment

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.jbase.base.view.calendarview.CalendarView
import com.template.pressure.R
import com.template.pressure.activity.FistActivity
import com.template.pressure.activity.HistoryDataActivity
import com.template.pressure.activity.KnowActivity
import com.template.pressure.activity.MainActivity
import com.template.pressure.activity.SelectPressureDataActivity
import com.template.pressure.idle
import com.template.pressure.startMain
import com.template.pressure.tab
import com.template.pressure.utils.Type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.PreferenceStore
import java.util.Calendar

/** The two tabs' calendars, knowledge and dialog buttons, and the first-launch guide. */
@RunWith(RobolectricTestRunner::class)
class TabNavigationTest {

    /**
     * Takes the next started intent from the application-wide queue, or null if nothing was
     * started.
     */
    private fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private val MainActivity.pressureTab get() = tab<PressureFragment>().requireView()

    /**
     * Clicks the tab and idles so the sugar fragment is shown before its view is read.
     */
    private fun MainActivity.showSugarTab(): View {
        findViewById<View>(R.id.tabSugar).performClick()
        idle()
        return tab<SugarFragment>().requireView()
    }

    /** Taps the cell of [day] on the month page being shown. */
    private fun CalendarView.tapDay(day: Int) {
        val page = monthViewPager.findViewWithTag<View>(monthViewPager.currentItem)
        // Sunday-first grid: the weekday of the 1st minus 1 gives the blanks, and day-1 is added,
        // which together is weekday-2+day. For example, if the 1st is a Wednesday (4), day 15
        // gives cell 17, which is column 3, row 2.
        val cell = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }.get(Calendar.DAY_OF_WEEK) - 2 + day
        // The cell centre uses a seventh of the page width per column and a sixth of its height
        // per row, at whatever size the page was laid out.
        val x = (cell % 7 + 0.5f) * page.width / 7
        val y = (cell / 7 + 0.5f) * page.height / 6
        val t = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    @Test
    fun tappingACalendarDayOpensThatDaysHistory() {
        val main = startMain().get()
        // The start of day 15 at midnight is the expected start of the range.
        val midnight = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 15); set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        // Both tabs use the same calendar id, so one tap and one set of asserts run for each tab
        // with its Type.
        for ((root, type) in listOf(main.pressureTab to Type.PRESSURE, main.showSugarTab() to Type.SUGAR)) {
            root.findViewById<CalendarView>(R.id.calendarView).tapDay(15)
            val intent = started()
            assertEquals(HistoryDataActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getSerializableExtra("type"))
            assertEquals(midnight, intent.getLongExtra("startTime", 0))
            // 86_400_000 ms is one day, so the end is the last millisecond before the next
            // midnight.
            assertEquals(midnight + 86_400_000 - 1, intent.getLongExtra("endTime", 0))
        }
    }

    @Test
    fun pagingTheMonthChangesTheTitle() {
        val main = startMain().get()
        // The title format is year年month月 with a 1-based month, and add() rolls December over into
        // January of the next year.
        val next = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, 1) }
        val title = "${next.get(Calendar.YEAR)}年${next.get(Calendar.MONTH) + 1}月"
        for ((root, titleId) in listOf(main.pressureTab to R.id.monthTitle, main.showSugarTab() to R.id.yearMonthText)) {
            val titleView = root.findViewById<TextView>(titleId)
            // Makes sure the title really has to change, not just match already.
            assertFalse(titleView.text == title)
            // Pages by moving the month pager directly rather than swiping.
            root.findViewById<CalendarView>(R.id.calendarView).monthViewPager.run { currentItem += 1 }
            idle()
            assertEquals(title, titleView.text)
        }
    }

    @Test
    fun eachKnowledgeIndexOpensItsArticle() {
        val main = startMain().get()
        main.pressureTab.findViewById<View>(R.id.knowButton).performClick()
        // Each tab's knowledge button passes its own index: 0 for pressure and 1 for sugar.
        assertEquals(0, started().getIntExtra("index", -1))
        main.showSugarTab().findViewById<View>(R.id.knowButton).performClick()
        assertEquals(1, started().getIntExtra("index", -1))

        // Builds the article screen for each index from 0 to 11 and reads its title.
        val titles = (0..11).map { index ->
            val intent = Intent(main, KnowActivity::class.java).putExtra("index", index)
            Robolectric.buildActivity(KnowActivity::class.java, intent).setup().get()
                .findViewById<TextView>(R.id.textView2).text.toString()
        }
        assertEquals("什么是血压", titles[0])
        assertEquals("什么是血糖", titles[1])
        // Indexes 0 to 10 each have their own article, while index 11 shows the same title as
        // index 0.
        assertEquals(11, titles.take(11).distinct().size)
        assertEquals(titles[0], titles[11])
    }

    @Test
    fun boardAndSugarTypesDialogsOpenAndClose() {
        val main = startMain().get()
        for (button in listOf(main.pressureTab.findViewById(R.id.boardButton), main.showSugarTab().findViewById<View>(R.id.typeButton))) {
            button.performClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            // Each dialog has to close through its confirm button.
            dialog.findViewById<View>(R.id.btnConfirm).performClick()
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun firstLaunchGuideOpensOnceThenTheAddButtonShows() {
        // In first-launch mode the add button starts hidden and the guide screen is started.
        val controller = startMain(firstLaunch = true)
        val addButton = controller.get().pressureTab.findViewById<View>(R.id.addButton)
        assertEquals(View.GONE, addButton.visibility)
        val guideIntent = started()
        assertEquals(FistActivity::class.java.name, guideIntent.component!!.className)
        val guide = Robolectric.buildActivity(FistActivity::class.java, guideIntent).setup().get()

        // btnStart opens the add screen in add mode, finishes the guide and stores isFirst as
        // false.
        guide.findViewById<View>(R.id.btnStart).performClick()
        val add = started()
        assertEquals(SelectPressureDataActivity::class.java.name, add.component!!.className)
        assertTrue(add.getBooleanExtra("isClick", false))
        assertTrue(guide.isFinishing)
        assertFalse(PreferenceStore.getBoolean("isFirst", true))

        // The add button shows again on the main screen's next pause and resume, once the flag has
        // been stored.
        controller.pause().resume()
        idle()
        assertEquals(View.VISIBLE, addButton.visibility)
        // A second MainActivity must not start the guide again, because isFirst is now false.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
