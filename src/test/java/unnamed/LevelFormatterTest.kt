/*
 * Checks LevelFormatter's level numbers at each boundary for pressure and sugar values, and the
 * texts those levels map to. It also checks DateRangeUtil's local day ranges. The day-range test
 * sets the default time zone to a zone with a daylight-saving change and restores the old zone in
 * finally.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone

/** Level boundaries and texts, and local day ranges. */
@RunWith(RobolectricTestRunner::class)
class LevelFormatterTest {

    @Test
    fun pressureLevelsFollowTheHigherReadingAtEachBoundary() {
        // Each reading sits just on one side of a boundary in one of its two values. For example,
        // 139/89 gives 2, while 140/70 and 110/90 both give 3, so whichever value reaches the
        // higher level decides the result; 85/95 gives 3 even though 85 alone gives 0.
        val cases = mapOf(
            "89/70" to 0, "90/59" to 0, "90/60" to 1, "119/79" to 1, "120/60" to 2, "100/80" to 2,
            "139/89" to 2, "140/70" to 3, "110/90" to 3, "85/95" to 3, "159/99" to 3, "160/80" to 4,
            "120/100" to 4, "179/109" to 4, "180/70" to 5, "120/110" to 5,
        )
        cases.forEach { (reading, level) ->
            val (s, d) = reading.split("/").map { it.toInt() }
            // The reading is passed as the assertion message, so a failure names the case that
            // failed.
            assertEquals(reading, level, LevelFormatter.calculateLevel(s, d))
        }
    }

    @Test
    fun sugarLevelsAtEachBoundary() {
        val cases = mapOf(
            3.8f to 0, 3.9f to 1, 4.3f to 1, 4.4f to 2, 6.0f to 2, 6.1f to 3,
            6.9f to 3, 7.0f to 4, 11.0f to 4, 11.1f to 5,
        )
        cases.forEach { (value, level) -> assertEquals("$value", level, LevelFormatter.levelOf(value)) }
    }

    @Test
    fun levelTexts() {
        val app = RuntimeEnvironment.getApplication()
        val f = LevelFormatter
        assertEquals("轻度高血压", f.pressureLevelText(app, f.calculateLevel(150, 95)))
        assertEquals("低血压", f.pressureLevelText(app, f.calculateLevel(80, 50)))
        assertEquals("低血糖", f.sugarLevelText(app, f.levelOf(2.8f)))
        assertEquals("血糖理想", f.sugarLevelText(app, f.levelOf(5.6f)))
        // A level outside the known range, such as -1, gives an empty text.
        assertEquals("", f.pressureLevelText(app, -1))
    }

    @Test
    fun dayRangeIsTheLocalDayWithAZeroBasedMonth() {
        val saved = TimeZone.getDefault()
        try {
            val zone = ZoneId.of("America/New_York")
            TimeZone.setDefault(TimeZone.getTimeZone(zone))
            fun midnight(y: Int, m: Int, d: Int) = ZonedDateTime.of(y, m, d, 0, 0, 0, 0, zone).toInstant().toEpochMilli()
            // The month argument is zero-based, so 2 means March. On 10 March 2024 this zone moves
            // its clocks forward, so that day is 23 hours long; the range must still end one
            // millisecond before the next local midnight.
            assertEquals(Pair(midnight(2024, 3, 10), midnight(2024, 3, 11) - 1), DateRangeUtil.getDayRange(2024, 2, 10))
            // Month 11 is December, and the range's end crosses into the next year.
            assertEquals(Pair(midnight(2024, 12, 31), midnight(2025, 1, 1) - 1), DateRangeUtil.getDayRange(2024, 11, 31))
            val today = DateRangeUtil.getTodayRange()
            assert(DateRangeUtil.now() in today.first..today.second)
            // Both ends of today's range must fall on the same local date.
            assertEquals(TimeUtils.toDateParts(today.first).toList(), TimeUtils.toDateParts(today.second).toList())
        } finally {
            TimeZone.setDefault(saved)
        }
    }
}
