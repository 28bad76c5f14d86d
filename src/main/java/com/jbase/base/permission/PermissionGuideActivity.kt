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
            pendingCallback = callback
            val intent = Intent(activity, PermissionGuideActivity::class.java)
            intent.putExtra(EXTRA_TIPS, tips)
            intent.putExtra(EXTRA_PERMISSIONS, arrayOf(*permissions))
            activity.startActivity(intent)
        }

        @JvmStatic
        fun request(
            activity: Activity,
            tips: String,
            callback: (allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit,
            vararg permissions: String,
        ) = requestPermissions(activity, tips, callback, *permissions)
    }

    private var permissions: Array<String> = emptyArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray()
        val padding = 24.dpToPx()
        val tipsView = TextView(this).apply {
            text = intent.getStringExtra(EXTRA_TIPS).orEmpty()
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
        }
        setContentView(tipsView)
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            val grantedNow = permissions.filterIndexed { i, _ ->
                grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
            }
            finishWithResult(grantedNow)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Left without an answer (e.g. back pressed): report the current state.
        if (isFinishing) {
            finishWithResult()
        }
    }

    /** Sorts the requested permissions into granted and denied, calls back once and closes. */
    private fun finishWithResult(grantedNow: List<String> = emptyList()) {
        val callback = pendingCallback ?: return
        pendingCallback = null
        val (granted, denied) = permissions.partition {
            it in grantedNow ||
                ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }
        if (!isFinishing) {
            finish()
        }
        callback(denied.isEmpty(), granted, denied)
    }
}
