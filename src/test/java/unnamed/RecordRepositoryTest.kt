/*
 * Uses the RecordRepository singleton with three LiveData views: all pressure records, pressure
 * records timed from 1000 to 2000, and all sugar records. Each view is kept active by an empty
 * observer so its value stays current. After saves, inserts and deletes, the test checks the
 * order, which records fall in the range, the stored fields and ids, and that an insert made on
 * another thread shows up after idling.
 */
package unnamed

import androidx.lifecycle.LiveData
import org.robolectric.RuntimeEnvironment
import com.template.pressure.idle
import com.template.pressure.utils.Type
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class RecordRepositoryTest {
    private val repo = RecordRepository.getInstance(RuntimeEnvironment.getApplication())

    /**
     * An inactive LiveData may not be kept current, so each view gets an observer that is never
     * removed.
     */
    private fun LiveData<List<RecordBase>>.observed() = apply { observeForever {} }

    private fun pressures(list: List<RecordBase>?) = list!!.map { (it as PressureRecord).contraction }

    @Test
    fun savesListsByTimeKeepsRangesAndRefreshesAfterSaveAndDelete() {
        val all = repo.getRecords(Type.PRESSURE).observed()
        val day = repo.getRecordsInRange(1000, 2000, Type.PRESSURE).observed()
        val sugars = repo.getRecords(Type.SUGAR).observed()
        assertEquals(emptyList<RecordBase>(), all.value)

        // Keeps the saved instance, because its id must match the stored record's id and is later
        // used to delete it.
        val first = PressureRecord(120, 80, 2, 1000).also { repo.savePressure(it) }
        repo.savePressure(PressureRecord(140, 90, 3, 2001))
        // This record is saved after the one timed 2001 but is timed 2000, so the newest-first
        // order below comes from time, not from the order of saving.
        repo.savePressure(PressureRecord(130, 85, 2, 2000))
        repo.insertSugar(SugarRecord(5.6f, 2, 1500))

        assertEquals(listOf(140, 130, 120), pressures(all.value))
        // The range includes both ends: 1000 and 2000 are in and 2001 is out. This view lists
        // records oldest first, 120 and then 130.
        assertEquals(listOf(120, 130), pressures(day.value))
        val sugar = sugars.value!!.single() as SugarRecord
        assertEquals(listOf(5.6f, 2, 1500L), listOf(sugar.value, sugar.level, sugar.time))
        assertEquals(first.id, (all.value!![2] as PressureRecord).id)
        assertEquals(80, (all.value!![2] as PressureRecord).diastolic)

        repo.delete(first.id, Type.PRESSURE)
        assertEquals(listOf(140, 130), pressures(all.value))
        assertEquals(listOf(130), pressures(day.value))
        // Deleting a pressure record leaves the sugar view unchanged.
        assertEquals(1, sugars.value!!.size)

        // The insert runs on a separate thread, so the sugar view is read only after idle() has
        // let the main looper deliver the change.
        thread { repo.insertSugar(SugarRecord(7.2f, 4, 3000)) }.join()
        idle()
        assertEquals(listOf(7.2f, 5.6f), sugars.value!!.map { (it as SugarRecord).value })
        repo.delete(sugar.id, Type.SUGAR)
        assertEquals(listOf(7.2f), sugars.value!!.map { (it as SugarRecord).value })
    }
}
