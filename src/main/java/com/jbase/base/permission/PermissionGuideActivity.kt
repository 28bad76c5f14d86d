/*
 * Runs a permission request through a screen of its own. requestPermissions answers at once when
 * every permission is already granted; otherwise it stores the callback in the companion and
 * starts this activity with the tips text and the permission names. The activity shows the tips,
 * asks the system, splits the answer into granted and denied names, finishes itself and then hands
 * both lists to the stored callback.
 */
package com.jbase.base.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import unnamed.dpToPx

/**
 * Shows why the permissions are needed, asks the system for them and reports the result to the
 * callback given to requestPermissions.
 */
class PermissionGuideActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_TIPS = "tips"
        private const val EXTRA_PERMISSIONS = "permissions"
        private const val REQUEST_CODE = 1001

        /** The callback of the request in progress; only one request runs at a time. */
        private var pendingCallback: ((Boolean, List<String>, List<String>) -> Unit)? = null

        @JvmStatic
        fun requestPermissions(
            activity: Activity,
            tips: String,
            callback: (allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit,
            vararg permissions: String,
        ) {
            val denied = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (denied.isEmpty()) {
                callback(true, permissions.toList(), emptyList())
                return
            }
            // Kept in the companion because a lambda cannot travel in the Intent; a second request
            // started before the first answers replaces it.
            pendingCallback = callback
            val intent = Intent(activity, PermissionGuideActivity::class.java)
            intent.putExtra(EXTRA_TIPS, tips)
            intent.putExtra(EXTRA_PERMISSIONS, arrayOf(*permissions))
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = 24.dpToPx()
        val tipsView = TextView(this).apply {
            text = intent.getStringExtra(EXTRA_TIPS).orEmpty()
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
        }
        setContentView(tipsView)
        // Asked only on first creation: after a recreation the earlier system request is still
        // pending, and its result arrives at the new instance.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra(EXTRA_PERMISSIONS)!!, REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE) return
        // Example: permissions [CAMERA, LOCATION] with results [GRANTED, DENIED] give granted [0]
        // and denied [1], so the callback gets (false, [CAMERA], [LOCATION]).
        val (granted, denied) = permissions.indices.partition { grantResults[it] == PackageManager.PERMISSION_GRANTED }
        val callback = pendingCallback
        pendingCallback = null
        finish()
        callback?.invoke(denied.isEmpty(), granted.map { permissions[it] }, denied.map { permissions[it] })
    }
}
