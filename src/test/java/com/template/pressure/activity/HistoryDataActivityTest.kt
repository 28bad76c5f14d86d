/*
 * Robolectric tests of the history screen. Records saved through RecordRepository show as rows,
 * six per page, with the more view loading the next page. The empty view shows while there are
 * none. Tapping a row starts the matching edit activity with the record's fields as extras. The
 * rows helper forces a tall layout so that each shown row is a child view.
 */
package com.template.pressure.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.template.pressure.R
import com.template.pressure.idle
import com.template.pressure.utils.Type
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.PressureRecord
import unnamed.RecordRepository
import unnamed.SugarRecord

/** Lays the history list out tall enough for every row; the rows' texts of view [id]. */
internal fun HistoryDataActivity.rows(id: Int = R.id.tvSs): List<String> {
    val list = findViewById<RecyclerView>(R.id.recyclerView)
    // A 20000 px height lets the RecyclerView lay out every shown row at once, so childCount
    // follows the adapter rather than what fits on a screen.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    // Children without a view of that id are skipped.
    return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
}

@RunWith(RobolectricTestRunner::class)
class HistoryDataActivityTest {
    private val repo = RecordRepository.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Passes the Type itself as the extra; idle runs the work the setup posts.
     */
    private fun open(type: Type) = Robolectric.buildActivity(HistoryDataActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), HistoryDataActivity::class.java).putExtra("type", type))
        .setup().get().also { idle() }

    @Test
    fun pagesSixAtATimeAndATappedRowOpensItsPressureRecord() {
        // Saves contractions 100 to 113 at times 1000 to 1013; newest first makes the first page
        // 113 down to 108.
        repeat(14) { repo.savePressure(PressureRecord(100 + it, 70, 1, 1000L + it)) }
        val history = open(Type.PRESSURE)
        assertEquals((113 downTo 108).map { "$it" }, history.rows())
        val more = history.findViewById<View>(R.id.more)
        more.performClick()
        // The second page makes 12 rows, and more stays visible with two records left.
        assertEquals(12, history.rows().size)
        assertEquals(View.VISIBLE, more.visibility)
        more.performClick()
        // The third click adds the last two, 14 rows in all, and more is hidden.
        assertEquals((113 downTo 100).map { "$it" }, history.rows())
        assertEquals(View.GONE, more.visibility)

        // Child 1 is the second row: contraction 112 at time 1012. Its expected id of 13 relies on
        // ids 1 to 14 from a fresh database.
        history.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
        val intent = shadowOf(history).nextStartedActivity
        assertEquals(SelectPressureDataActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf(false, 13, 112, 70, 1, 1012L), listOf(intent.getBooleanExtra("isClick", true),
            intent.getIntExtra("id", 0), intent.getIntExtra("contraction", 0), intent.getIntExtra("diastolic", 0),
            intent.getIntExtra("level", -1), intent.getLongExtra("time", 0)))
    }

    @Test
    fun emptyViewUntilASugarRecordWhoseRowOpensIt() {
        val history = open(Type.SUGAR)
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(View.GONE, history.findViewById<View>(R.id.recyclerView).visibility)

        // The test thread is the main looper's thread, so insertSugar's refresh sets the value at
        // once; idle then runs the resulting UI work.
        val record = SugarRecord(6.5f, 3, 5000L).also { repo.insertSugar(it) }
        idle()
        assertEquals(View.GONE, history.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(listOf("6.5"), history.rows())
        // One record is less than a page, so more stays hidden.
        assertEquals(View.GONE, history.findViewById<View>(R.id.more).visibility)
        history.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        val intent = shadowOf(history).nextStartedActivity
        assertEquals(SelectSugarDataActivity::class.java.name, intent.component!!.className)
        // record.id was set on the object by insert, so it is the id the row must pass on.
        assertEquals(listOf(false, record.id, 6.5f, 3, 5000L), listOf(intent.getBooleanExtra("isClick", true),
            intent.getIntExtra("id", 0), intent.getFloatExtra("value", 0f), intent.getIntExtra("level", -1),
            intent.getLongExtra("time", 0)))
    }
}
