package com.template.pressure.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.template.pressure.R
import unnamed.PreferenceStore

/**
 * First-launch guide: its button ends the first launch and opens the add-pressure page.
 */
class FistActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fist)
        findViewById<View>(R.id.btnStart).setOnClickListener {
            // PressureFragment shows its add button once this is stored.
            PreferenceStore.putBoolean("isFirst", false)
            val intent = Intent(this, SelectPressureDataActivity::class.java)
            intent.putExtra("isClick", true)
            startActivity(intent)
            finish()
        }
    }
}
