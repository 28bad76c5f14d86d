package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/** The app's one preferences file, "pressure_prefs". Writes use commit(), so a read right after sees them. */
object PreferenceStore {
    private val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("pressure_prefs", Context.MODE_PRIVATE)

    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)

    fun getBoolean(key: String, def: Boolean = false): Boolean = prefs.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).commit()
    }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).commit()
    }

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).commit()
    }
}
