/*
 * Shows one of eleven knowledge-article layouts, chosen by the "index" extra, and draws it edge to
 * edge with bottom padding for the navigation bar. It reports one tracking event when the page
 * opens and one more on the first scroll.
 */
package com.template.pressure.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.template.pressure.R
import unnamed.ActionLogger
import unnamed.TrackEventHelper

class KnowActivity : AppCompatActivity() {
    /**
     * Makes sure the scroll event is reported at most once per activity instance.
     */
    private var firstScroll = true

    /**
     * The View scroll-change listener used below needs API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to 0, and any index outside 0..10 falls back to the first layout.
        val index = intent.getIntExtra("index", 0)
        // 根据传入的index选择要展示的科普内容布局
        val layoutResId = when (index) {
            0 -> R.layout.activity_knowa
            1 -> R.layout.activity_knowb
            2 -> R.layout.activity_knowc
            3 -> R.layout.activity_knowd
            4 -> R.layout.activity_knowe
            5 -> R.layout.activity_knowf
            6 -> R.layout.activity_knowg
            7 -> R.layout.activity_knowh
            8 -> R.layout.activity_knowi
            9 -> R.layout.activity_knowj
            10 -> R.layout.activity_knowk
            else -> R.layout.activity_knowa // 默认显示第一个
        }
        setContentView(layoutResId)
        
        // The content draws behind the system bars, and the status bar is made transparent.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Only the bottom inset is applied, so the navigation bar does not cover the end of
            // the content.
            v.setPadding(0, 0, 0, navBars.bottom)
            insets
        }
        
        // 设置滚动监听，统计滑动事件
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        // The listener runs on every scroll change, and firstScroll lets only the first one
        // through. A layout without scrollView gets no listener.
        scrollView?.setOnScrollChangeListener { _, _, _, _, _ ->
            if (firstScroll) {
                // 打点：记录首次浏览滑动事件
                ActionLogger.log("G")
                // Cleared right after logging so later scroll changes skip both calls.
                firstScroll = false
                TrackEventHelper.track(
                    "app_activity",
                    "activity_name", "科普知识",
                    "activity_state",  "浏览滑动"
                )
            }
        }
        
        // 统计访问科普知识页的事件
        TrackEventHelper.track(
            "app_activity",
            "activity_name", "科普知识",
            "activity_state", "科普详情页展示",
            "object_string", findViewById<TextView>(R.id.textView2).text.toString()
        )
    }
}
