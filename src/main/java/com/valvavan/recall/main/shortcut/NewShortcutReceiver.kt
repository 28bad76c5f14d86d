/*
 * Handles a broadcast by reading one string extra, reporting it as an analytics event, and saving
 * it to preferences together with a flag set to true and the current time.
 */
package com.valvavan.recall.main.shortcut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import unnamed.StringHelper
import unnamed.TrackEventHelper
import unnamed.PreferenceStore

class NewShortcutReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Hands the broadcast to the analytics SDK's push auto-track helper before any handling.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        val shortcutType = intent.getStringExtra(StringHelper.decode(""))
        TrackEventHelper.track(
            StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), shortcutType ?: ""
        )
        PreferenceStore.putString(StringHelper.decode(""), shortcutType)
        PreferenceStore.putBoolean(StringHelper.decode(""), true)
        // Receive time in epoch milliseconds.
        PreferenceStore.putLong(StringHelper.decode(""), System.currentTimeMillis())
    }
}
