/*
 * Initialises the Utils helper with the application and counts started activities: when the count
 * rises from zero after having once fallen to zero, the app has come back from the background and
 * isHotLaunch is stored.
 */
package com.template.pressure

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.blankj.utilcode.util.Utils
import unnamed.PreferenceStore

/**
 * Gives the app-wide context to the helpers, and sets "isHotLaunch" when the app comes back to the
 * foreground from the background.
 */
class PressureApplication : Application(), Application.ActivityLifecycleCallbacks {
    private var startedActivities = 0
    private var wentToBackground = false

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // The cold launch does not set the flag, since wentToBackground is still false; once set
        // it stays true, so each later return sets the key again.
        if (startedActivities++ == 0 && wentToBackground) {
            PreferenceStore.putBoolean("isHotLaunch", true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedActivities == 0) wentToBackground = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
