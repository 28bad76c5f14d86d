/*
 * Saves a reading directly through RecordRepository while MainActivity is running. It then checks
 * that every place on that reading's tab refreshes: the latest and today cards, the calendar
 * page's data list and drawn dots, and the history screen opened from the tab. Deleting the same
 * record must put the placeholders back on the cards, clear the calendar and show the history's
 * empty view. Calendar pages are looked up by their pager tag and laid out at a fixed 700x600.
 * They are then inspected by drawing onto a counting canvas or by tapping a computed cell.
 */
package com.template.pressure.fragment

import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.jbase.base.view.calendarview.CalendarView
import com.jbase.base.view.calendarview.MonthView
import com.template.pressure.R
import com.template.pressure.activity.HistoryDataActivity
import com.template.pressure.activity.rows
import com.template.pressure.idle
import com.template.pressure.startMain
import com.template.pressure.tab
import com.template.pressure.utils.Type
import com.template.pressure.view.calendar.CustomMonthView
import com.template.pressure.view.calendar.CustomSugarMonthView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DateRangeUtil
import unnamed.LevelFormatter
import unnamed.PressureRecord
import unnamed.RecordRepository
import unnamed.SugarRecord
import java.util.Calendar

/** A saved reading on its tab: latest card, today's card, calendar dot, history; and gone after delete. */
@RunWith(RobolectricTestRunner::class)
class RecordCardsTest {

    /**
     * Reads the text of each id in order, so a whole card can be compared as one list.
     */
    private fun View.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    private fun CalendarView.page(): MonthView =
        monthViewPager.findViewWithTag<MonthView>(monthViewPager.currentItem).apply {
            measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            layout(0, 0, 700, 600)
        }

    private fun MonthView.dots(): Int {
        var n = 0
        // Every circle the page draws bumps the counter. The counts of 1 after saving and 0 after
        // deleting show the day mark appearing and going away.
        draw(object : Canvas() {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { n++ }
        })
        return n
    }

    private fun MonthView.tapToday() {
        // Finds today's cell in a Sunday-first grid: the weekday of the 1st minus 1 gives the
        // leading blanks, then day-1 is added. For example, if the month starts on a Wednesday (4)
        // and today is the 10th, cell = 3+9 = 12, which is column 5, row 1, tapped at x=550,
        // y=150.
        val c = Calendar.getInstance()
        val day = c.get(Calendar.DAY_OF_MONTH)
        c.set(Calendar.DAY_OF_MONTH, 1)
        val cell = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1
        val x = cell % 7 * 100 + 50f
        val y = cell / 7 * 100 + 50f
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun pressureReadingShowsEverywhereUntilDeleted() {
        val main = startMain().get()
        val view = main.tab<PressureFragment>().requireView()
        val now = System.currentTimeMillis()
        // The level comes from the same formatter the app uses, so the expected label matches what
        // the screen should compute for 135/85.
        val record = PressureRecord(135, 85, LevelFormatter.calculateLevel(135, 85), now)
        RecordRepository.getInstance(main).savePressure(record)
        // Repository changes reach the fragment through observers, and idle lets them update the
        // views.
        idle()

        assertEquals(listOf("135", "85", "正常高值", DateRangeUtil.formatDateTime(now)),
            view.texts(R.id.recordSystolicText, R.id.recordDiastolicText, R.id.recordLevelText, R.id.recordDateText))
        assertEquals(listOf("135", "85", "正常高值"),
            view.texts(R.id.todaySystolicText, R.id.todayDiastolicText, R.id.todayLevelText))
        val calendar = view.findViewById<CalendarView>(R.id.calendarView)
        // The record must show up by id in the page's data list and as exactly one drawn dot.
        assertEquals(listOf(record.id), (calendar.page() as CustomMonthView).dataList.map { (it as PressureRecord).id })
        assertEquals(1, calendar.page().dots())

        // History is built from the intent the tab started, so it gets the fragment's extras.
        view.findViewById<View>(R.id.moreText).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val history = Robolectric.buildActivity(HistoryDataActivity::class.java, intent).setup().get()
        idle()
        assertEquals(listOf("135"), history.rows())
        assertEquals(listOf("正常高值"), history.rows(R.id.tvName))

        // The history screen is still alive here, so this also checks that it follows repository
        // deletes.
        RecordRepository.getInstance(main).delete(record.id, Type.PRESSURE)
        idle()
        // Placeholders show once no record is left.
        assertEquals(listOf("--", "--", "暂无数据"),
            view.texts(R.id.recordSystolicText, R.id.recordDiastolicText, R.id.recordLevelText))
        assertEquals(listOf("--", "--", "暂无数据"),
            view.texts(R.id.todaySystolicText, R.id.todayDiastolicText, R.id.todayLevelText))
        assertEquals(0, calendar.page().dots())
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun sugarReadingShowsEverywhereAndUnderItsCalendarDayUntilDeleted() {
        val main = startMain().get()
        main.findViewById<View>(R.id.tabSugar).performClick()
        idle()
        val view = main.tab<SugarFragment>().requireView()
        val now = System.currentTimeMillis()
        val record = SugarRecord(5.6f, LevelFormatter.levelOf(5.6f), now)
        RecordRepository.getInstance(main).insertSugar(record)
        idle()

        assertEquals(listOf("5.6", "血糖理想", "5.6", "血糖理想", DateRangeUtil.formatDateTime(now)),
            view.texts(R.id.latestValue, R.id.latestLabel, R.id.valueText, R.id.levelLabel, R.id.timeText))
        val calendar = view.findViewById<CalendarView>(R.id.calendarView)
        assertEquals(listOf(record.id), (calendar.page() as CustomSugarMonthView).dataList.map { (it as SugarRecord).id })
        assertEquals(1, calendar.page().dots())

        // Tapping today's cell must start history limited to the same range that DateRangeUtil
        // computes for today.
        calendar.page().tapToday()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(DateRangeUtil.getTodayRange(), Pair(intent.getLongExtra("startTime", 0), intent.getLongExtra("endTime", 0)))
        val history = Robolectric.buildActivity(HistoryDataActivity::class.java, intent).setup().get()
        idle()
        assertEquals(listOf("5.6"), history.rows())

        RecordRepository.getInstance(main).delete(record.id, Type.SUGAR)
        idle()
        assertEquals(listOf("--", "暂无数据", "--", "暂无数据"),
            view.texts(R.id.latestValue, R.id.latestLabel, R.id.valueText, R.id.levelLabel))
        // The sugar page is checked through its data list rather than its drawn dots.
        assertEquals(0, (calendar.page() as CustomSugarMonthView).dataList.size)
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.emptyView).visibility)
    }
}
