package unnamed

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowInsetsControllerCompat

/** Status bar styling of the screens. */
object WindowHelper {

    /** Transparent status bar; light = light bar with dark icons, otherwise light icons. */
    @JvmStatic
    fun setStatusBarStyle(activity: Activity, light: Boolean) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = light
    }
}
