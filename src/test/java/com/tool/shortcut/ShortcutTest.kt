/*
 * Checks two ways into the shortcut code. The first test reads the shortcuts XML named by
 * MainActivity's "android.app.shortcuts" meta-data and rebuilds its intent element as an Intent.
 * That intent must resolve to HomeShortcutTempActivity, which forwards to
 * UninstallFeedbackActivity with the "from" extra and then finishes. The second test sends an
 * explicit broadcast to NewShortcutReceiver and watches writes to "pressure_prefs", expecting the
 * type string, then true, then a time taken during the call.
 */
package com.tool.shortcut

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import com.template.pressure.activity.MainActivity
import com.template.pressure.idle
import com.valvavan.recall.main.shortcut.NewShortcutReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher shortcut's way in, and the shortcut-created broadcast. */
@RunWith(RobolectricTestRunner::class)
class ShortcutTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun launcherShortcutReachesFeedbackWithItsExtras() {
        val info = app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), PackageManager.GET_META_DATA)
        val xml = app.resources.getXml(info.metaData.getInt("android.app.shortcuts"))
        // Advances the parser to the first element named intent, so the attributes read below
        // belong to that element.
        while (xml.name != "intent") xml.next()
        // Shortcut intent attributes are in the android namespace, so getAttributeValue needs this
        // namespace URI and not a bare attribute name.
        val ns = "http://schemas.android.com/apk/res/android"
        val intent = Intent(xml.getAttributeValue(ns, "action"))
            .setClassName(xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass"))
            .putExtra("from", "shortcut")
        // resolveActivity checks that the manifest routes this action and class to
        // HomeShortcutTempActivity before the test starts that activity directly.
        assertEquals(HomeShortcutTempActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)

        val temp = Robolectric.buildActivity(HomeShortcutTempActivity::class.java, intent).setup().get()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(UninstallFeedbackActivity::class.java.name, next.component!!.className)
        // The forward must carry the incoming "from" value through unchanged.
        assertEquals("shortcut", next.getStringExtra("from"))
        assertTrue(temp.isFinishing)
    }

    @Test
    fun shortcutCreatedBroadcastStoresTypeFlagAndTime() {
        val prefs = app.getSharedPreferences("pressure_prefs", Context.MODE_PRIVATE)
        val stored = mutableListOf<Any?>()
        // The listener records each changed key's new value in write order, so the checks below
        // test both the values and the order in which they were stored.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, key -> stored += p.all[key] }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        val before = System.currentTimeMillis()
        app.sendBroadcast(Intent(app, NewShortcutReceiver::class.java).putExtra("", "uninstall"))
        // Broadcast delivery does not happen inside sendBroadcast, so the stored values are read
        // only after idle().
        idle()
        assertEquals(listOf("uninstall", true), stored.take(2))
        // The third write must be a Long time within the span of the call; for example, if before
        // is 1000 and the check runs at 1005, the stored time must be between 1000 and 1005.
        assertTrue(stored[2] as Long in before..System.currentTimeMillis())
    }
}
