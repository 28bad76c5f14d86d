package unnamed

import java.util.Calendar

object TimeUtils {
    /** {year, month 1-12, day} of [time] in the local time zone, numbered like the calendar's days. */
    @JvmStatic
    fun toDateParts(time: Long): IntArray {
        val c = Calendar.getInstance().apply { timeInMillis = time }
        return intArrayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }
}
