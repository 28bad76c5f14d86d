package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateRangeUtil {
    fun now(): Long = System.currentTimeMillis()

    /** First and last millisecond of a local day; [month] is 0-based. */
    fun getDayRange(year: Int, month: Int, day: Int): Pair<Long, Long> {
        val c = Calendar.getInstance().apply { clear(); set(year, month, day) }
        val start = c.timeInMillis
        c.add(Calendar.DAY_OF_MONTH, 1)
        return Pair(start, c.timeInMillis - 1)
    }

    fun getTodayRange(): Pair<Long, Long> {
        val c = Calendar.getInstance()
        return getDayRange(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
    }

    /** Today as e.g. "2026年12月16日". */
    fun getTodayText(): String = format("yyyy年M月d日", now())

    fun formatDateTime(time: Long): String = format("yyyy-MM-dd HH:mm", time)

    fun formatDate(time: Long): String = format("yyyy-MM-dd", time)

    // SimpleDateFormat is not thread-safe, so each call makes its own.
    private fun format(pattern: String, time: Long): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
}
