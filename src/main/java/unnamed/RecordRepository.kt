/*
 * Stores pressure and sugar readings in two SQLite tables and hands them out as LiveData lists.
 * Each list is a RecordQuery kept in a weak set. Every write, from savePressure, insertSugar or
 * delete, goes through the one helper and then calls refreshAll, which re-runs only the queries
 * that have active observers. A query with no active observer is skipped and loads again through
 * onActive once it is observed.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper
import androidx.lifecycle.LiveData
import com.template.pressure.utils.Type
import java.util.Collections
import java.util.WeakHashMap

/**
 * Pressure and sugar records in SQLite ("records.db"). Calls block, so callers pick the thread.
 * Every LiveData it returns queries when it becomes active and again after each save or delete.
 */
class RecordRepository private constructor(private val app: Context) {

    /**
     * Both tables are made only when the database file is first created; AUTOINCREMENT keeps a
     * deleted row's id from being handed out again.
     */
    private val helper = object : SQLiteOpenHelper(app, "records.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE pressure (id INTEGER PRIMARY KEY AUTOINCREMENT, contraction INTEGER NOT NULL, diastolic INTEGER NOT NULL, level INTEGER NOT NULL, time INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE sugar (id INTEGER PRIMARY KEY AUTOINCREMENT, value REAL NOT NULL, level INTEGER NOT NULL, time INTEGER NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    // Held weakly: an observed LiveData stays reachable through its lifecycle owner.
    private val queries = Collections.newSetFromMap(WeakHashMap<RecordQuery, Boolean>())

    /**
     * range is null for getRecords and start..end for getRecordsInRange; load turns it into the
     * WHERE clause and the sort order.
     */
    private inner class RecordQuery(val type: Type, val range: LongRange?) : LiveData<List<RecordBase>>() {
        override fun onActive() = refresh()

        fun refresh() {
            val list = load(type, range)
            // setValue works only on the main thread, so a write made on another thread reaches
            // observers through postValue instead.
            if (Looper.myLooper() == Looper.getMainLooper()) value = list else postValue(list)
        }
    }

    fun savePressure(record: PressureRecord) = insert(Type.PRESSURE, record, ContentValues().apply {
        put("contraction", record.contraction)
        put("diastolic", record.diastolic)
    })

    fun insertSugar(record: SugarRecord) = insert(Type.SUGAR, record, ContentValues().apply { put("value", record.value) })

    /**
     * An id with no row deletes nothing, but the queries still refresh.
     */
    fun delete(id: Int, type: Type) {
        helper.writableDatabase.delete(table(type), "id = ?", arrayOf(id.toString()))
        refreshAll()
    }

    /** All records of [type], newest first. */
    fun getRecords(type: Type): LiveData<List<RecordBase>> = track(RecordQuery(type, null))

    /** Records of [type] with start <= time <= end, oldest first. */
    fun getRecordsInRange(start: Long, end: Long, type: Type): LiveData<List<RecordBase>> =
        track(RecordQuery(type, start..end))

    /**
     * Every type other than PRESSURE maps to the sugar table.
     */
    private fun table(type: Type) = if (type == Type.PRESSURE) "pressure" else "sugar"

    private fun insert(type: Type, record: RecordBase, values: ContentValues) {
        values.put("level", record.level)
        values.put("time", record.time)
        // insert returns the new row id, or -1 when the insert fails, and that value becomes the
        // record's id.
        record.id = helper.writableDatabase.insert(table(type), null, values).toInt()
        refreshAll()
    }

    private fun track(query: RecordQuery): LiveData<List<RecordBase>> {
        // WeakHashMap is not synchronized, so each access to the set holds its lock.
        synchronized(queries) { queries.add(query) }
        return query
    }

    private fun refreshAll() {
        // Copies the set under the lock and runs the queries outside it, so SQL work never holds
        // the lock.
        synchronized(queries) { queries.toList() }.forEach { if (it.hasActiveObservers()) it.refresh() }
    }

    private fun load(type: Type, range: LongRange?): List<RecordBase> {
        val where = range?.let { "time BETWEEN ? AND ?" }
        val args = range?.let { arrayOf(it.first.toString(), it.last.toString()) }
        // Ties on time fall back to id: records saved with the same time keep insertion order,
        // newest id first in the full list.
        val order = if (range == null) "time DESC, id DESC" else "time ASC, id ASC"
        // The column order is fixed: 0 id, 1 level, 2 time, then the value columns at 3 and 4,
        // which the cursor reads below by position.
        val columns = if (type == Type.PRESSURE) arrayOf("id", "level", "time", "contraction", "diastolic")
        else arrayOf("id", "level", "time", "value")
        val list = ArrayList<RecordBase>()
        helper.readableDatabase.query(table(type), columns, where, args, null, null, order).use { c ->
            while (c.moveToNext()) {
                // The constructor takes contraction, diastolic, level, time, an order that differs
                // from the columns, hence indices 3, 4, 1, 2.
                val record = if (type == Type.PRESSURE) PressureRecord(c.getInt(3), c.getInt(4), c.getInt(1), c.getLong(2))
                else SugarRecord(c.getFloat(3), c.getInt(1), c.getLong(2))
                record.id = c.getInt(0)
                list.add(record)
            }
        }
        return list
    }

    companion object {
        @Volatile
        private var instance: RecordRepository? = null

        /** One repository per application (a new one if the application changed, as between tests). */
        fun getInstance(context: Context): RecordRepository {
            val app = context.applicationContext
            // Checks without the lock, then again inside it, so threads racing on first use share
            // one instance; @Volatile makes the stored instance visible to the unlocked read.
            return instance?.takeIf { it.app === app } ?: synchronized(this) {
                instance?.takeIf { it.app === app } ?: RecordRepository(app).also { instance = it }
            }
        }
    }
}
