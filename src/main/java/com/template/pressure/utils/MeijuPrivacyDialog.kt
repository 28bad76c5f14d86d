/*
 * Supplies the layout, the content, cancel and confirm views, a height and a styled body text that
 * the AbstractPrivacyDialog base needs for a privacy consent dialog. The view getters all read
 * from binding, which is expected to hold the object createBinding inflates.
 */
package com.template.pressure.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.privacy.toolprivacydialog.base.AbstractPrivacyDialog
import com.template.pressure.databinding.MeijuDialogPrivacyBinding

import unnamed.appendSpan
import unnamed.dpToPx

/**
 * 隐私权限弹窗
 */
class MeijuPrivacyDialog : AbstractPrivacyDialog<MeijuDialogPrivacyBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): MeijuDialogPrivacyBinding {
        // Inflates with no parent container, so the root takes no layout params from a parent.
        return MeijuDialogPrivacyBinding.inflate(inflater)
    }

    override fun getContentView(): TextView {
        return binding.tvContent
    }

    override fun getCancelView(): View {
        return binding.tvCancel
    }

    override fun getConfirmView(): View {
        return binding.tvConfirm
    }

    override fun getDialogHeight(): Int {
        // 28 dp is turned into pixels for the screen density by dpToPx.
        return 28.dpToPx()
    }

    override fun buildPrivacyText(): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        // Both link spans share this one colour, so the two agreement titles look the same.
        val highlightColor = Color.parseColor("#3377FF")

        // * 添加欢迎文本
        ssb.append("欢迎使用${AppUtils.getAppName()}！我们将通过")

        // * 添加用户协议链接文本
        ssb.appendSpan(createUserAgreementSpan(highlightColor), "《用户协议》")
        // Pieces are appended in reading order: welcome text, agreement link, this joiner, policy
        // link, then the notice. Reordering the calls reorders the sentence.
        ssb.append("及")

        // * 添加隐私政策链接文本
        ssb.appendSpan(createPrivacyPolicySpan(highlightColor), "《隐私政策》")
        // The closing notice is appended with no span, so it keeps the plain text style.
        ssb.append("\n，帮助您了解我们的服务，以及服务过程中收集、处理个人信息的方式。 \n" +
                "请您知悉，您同意隐私政策仅代表您已了解应用提供的功能，以及功能运行所需的必要个人信息，并不代表您已同意我们可以收集非必要个人信息，非必要个人信息会根据您使用过程中的授权情况单独征求您的同意。\n" +
                "相应设备权限并不会默认开启，当涉及重要或敏感的设备权限时，我们会在您使用到相应业务功能时，另行弹窗再次征得您的同意后开启；权限开启后，您还可以随时诵讨设备设置关闭权限；你不同意开启权限，将不会影响其他非相关业务功能的正常使用。针对个人敏感信息，我们会单独征得您的同意后进行处理。\n")

        return ssb
    }

}
