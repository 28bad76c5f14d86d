/*
 * Hosts the two tab pages behind the privacy dialog: if privacyAgreed is already stored the pages
 * are built at once, otherwise MeijuPrivacyDialog is shown and calls onPrivacyAgreed when the user
 * confirms. Two text views act as tabs and are kept in step with the pager.
 */
package com.template.pressure.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.privacy.toolprivacydialog.base.AbstractPrivacyDialog
import com.template.pressure.R
import com.template.pressure.fragment.PressureFragment
import com.template.pressure.fragment.SugarFragment
import com.template.pressure.utils.MeijuPrivacyDialog
import unnamed.PreferenceStore

/**
 * 启动页：血压、血糖两个标签页；用户同意隐私政策之前只显示隐私弹窗。
 */
class MainActivity : AppCompatActivity(), AbstractPrivacyDialog.OnPrivacyResult {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (PreferenceStore.getBoolean("privacyAgreed")) {
            onPrivacyAgreed()
        } else if (savedInstanceState == null) {
            MeijuPrivacyDialog().show(supportFragmentManager, "privacy")
        }
    }

    override fun onPrivacyAgreed() {
        val pager = findViewById<ViewPager>(R.id.viewPager)
        val tabs = listOf(findViewById<TextView>(R.id.tabPressure), findViewById<TextView>(R.id.tabSugar))
        // The fragments rely on setUserVisibleHint for their lazy fetch.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount() = tabs.size

            // Position 0 is the pressure page and any other position the sugar page; getCount
            // limits positions to 0 and 1.
            override fun getItem(position: Int): Fragment =
                if (position == 0) PressureFragment() else SugarFragment()
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Exactly one tab ends up selected, the one matching the pager's page.
                tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
            }
        })
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { pager.currentItem = index } }
        tabs[0].isSelected = true
    }
}
