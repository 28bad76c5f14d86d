/*
 * Shows a list of feedback choices and an action panel, and reports each user step as a
 * SensorsData event through trackEvent. Tapping a choice stores its text and clicks the submit
 * button. Submit reveals layoutPanel and sends two events, the second carrying the chosen text as
 * its label. A back press shows the panel instead of leaving. The refresh hint sets needsRefresh
 * before calling activityReset, and onResume later consumes that flag to show the panel again.
 */
package com.tool.shortcut

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blizzard.tool.base.activity.AbstractActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tool.shortcut.databinding.ActivityUninstallFeedbackBinding

import org.json.JSONException
import org.json.JSONObject

import unnamed.FeedbackOption
import unnamed.StringDecoder
import unnamed.activityReset
import unnamed.hideNavBar

/**
 * 卸载反馈收集界面
 * 用于收集用户卸载应用时的反馈信息
 */
class UninstallFeedbackActivity : AbstractActivity<ActivityUninstallFeedbackBinding>() {

    /** 页面恢复时是否需要重新展示面板 */
    private var needsRefresh = false

    /** 反馈选项列表 */
    private val feedbackOptions = listOf(
        FeedbackOption(StringDecoder.decode("")),
        FeedbackOption(StringDecoder.decode("")),
        FeedbackOption(StringDecoder.decode("")),
        FeedbackOption(StringDecoder.decode("")),
        FeedbackOption(StringDecoder.decode("")),
        FeedbackOption(StringDecoder.decode("")),
        FeedbackOption(StringDecoder.decode("")),
        FeedbackOption(StringDecoder.decode(""))
    )

    /** 用户选择的反馈内容 */
    private var feedbackText: String = ""

    /** 反馈列表适配器 */
    private val adapter = object : BaseQuickAdapter<FeedbackOption, BaseViewHolder>(R.layout.item_feedback_uninstall) {
        // Each row shows only the option's content text in tvContent.
        override fun convert(helper: BaseViewHolder, item: FeedbackOption) {
            helper.setText(R.id.tvContent, item.content)
        }
    }

    /**
     * super is not called, so back does not finish the activity; it only reveals the panel and
     * sends two events.
     */
    override fun onBackPressed() {
        // 阻止返回操作，展示反馈面板
        binding.layoutPanel.visibility = View.VISIBLE
        trackEvent(StringDecoder.decode(""))
        trackEvent(StringDecoder.decode(""))
    }

    override fun onResume() {
        super.onResume()
        // 处理需要刷新的情况
        if (needsRefresh) {
            // The flag is cleared first, so the panel reappears once per refresh tap and not on
            // every later resume.
            needsRefresh = false
            binding.layoutPanel.visibility = View.VISIBLE
            trackEvent(StringDecoder.decode(""))
        }
    }

    /**
     * 埋点事件记录
     * @param eventName 事件名称
     * @param label 事件标签
     */
    fun trackEvent(eventName: String, label: String = "") {
        // A new properties object is built on each call. If put throws JSONException, the trace is
        // printed and track is never reached, so that event is not sent.
        try {
            val properties = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), eventName)
                put(StringDecoder.decode(""), label)
            }
            SensorsDataAPI.sharedInstance().track(StringDecoder.decode(""), properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        trackEvent(StringDecoder.decode(""))
        hideNavBar(false)

        with(binding) {
            // 设置刷新提示文字为下划线样式
            tvRefreshHint.paintFlags = tvRefreshHint.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            // 初始化RecyclerView
            rvFeedback.layoutManager = LinearLayoutManager(this@UninstallFeedbackActivity)
            rvFeedback.adapter = adapter
            // setList loads the fixed option list in order, so a click position indexes straight
            // into feedbackOptions.
            adapter.setList(feedbackOptions)

            // 设置反馈选项点击事件
            adapter.setOnItemClickListener { _, _, position ->
                feedbackText = feedbackOptions[position].content
                // Routing through performClick makes tapping an option behave the same as choosing
                // it and then pressing submit.
                btnSubmit.performClick()
            }

            // 点击刷新提示后做标记，页面恢复时重新展示面板
            tvRefreshHint.setOnClickListener {
                // The flag is set before activityReset so that the next onResume shows the panel
                // again.
                needsRefresh = true
                activityReset()
                trackEvent(StringDecoder.decode(""))
            }

            // 提交反馈
            btnSubmit.setOnClickListener {
                // Empty text means no option has been tapped yet. In that case submit only shows a
                // toast and sends no event.
                if (feedbackText.isEmpty()) {
                    Toast.makeText(this@UninstallFeedbackActivity, StringDecoder.decode(""), Toast.LENGTH_LONG)
                        .show()
                    return@setOnClickListener
                }
                // 显示操作面板
                layoutPanel.visibility = View.VISIBLE
                trackEvent(StringDecoder.decode(""))

                // 记录反馈内容
                trackEvent(StringDecoder.decode(""), feedbackText)
            }
            // 返回按钮，交由返回拦截处理
            btnBack.setOnClickListener {
                // Calls the override directly, so this button acts the same as the hardware back
                // key.
                onBackPressed()
            }
            // 隐藏操作面板
            btnHidePanel.setOnClickListener {
                layoutPanel.visibility = View.GONE
                trackEvent(StringDecoder.decode(""))
            }
            // 打开启动页
            btnOpenLauncher.setOnClickListener {
                trackEvent(StringDecoder.decode(""))
                ActivityUtils.startLauncherActivity()
                // finish runs after the launcher start, so this screen closes.
                finish()
            }
            // 打开应用详情页
            btnOpenAppDetails.setOnClickListener {
                trackEvent(StringDecoder.decode(""))
                // Unlike the launcher button, there is no finish here, so this screen stays
                // beneath the settings page.
                AppUtils.launchAppDetailsSettings()
            }
            // 拦截面板上的点击
            layoutPanel.setOnClickListener {
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityUninstallFeedbackBinding {
        return ActivityUninstallFeedbackBinding.inflate(inflater)
    }

    override fun initView() {
    }

}
