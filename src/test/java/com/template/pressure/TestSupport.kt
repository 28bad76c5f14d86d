package com.template.pressure

import android.os.Looper
import androidx.fragment.app.Fragment
import com.template.pressure.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.PreferenceStore

/** Runs the main looper until it has nothing left to do now. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Waits (up to 5 s) for work on a background dispatcher, running the main looper meanwhile. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in 5 s" }
        Thread.sleep(10)
        idle()
    }
    idle()
}

/** Starts the launcher as a returning user: privacy agreed and, unless [firstLaunch], the guide seen. */
fun startMain(firstLaunch: Boolean = false): ActivityController<MainActivity> {
    PreferenceStore.putBoolean("privacyAgreed", true)
    PreferenceStore.putBoolean("isFirst", firstLaunch)
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return controller
}

/** The tab fragment of type [T] of a started MainActivity. */
inline fun <reified T : Fragment> MainActivity.tab(): T =
    supportFragmentManager.fragments.filterIsInstance<T>().single()
