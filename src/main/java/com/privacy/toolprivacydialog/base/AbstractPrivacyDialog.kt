/*
 * A base for the privacy consent dialog: subclasses supply the binding, the text view, both
 * buttons, the text and a vertical offset, and this class wires them up. Link spans open the
 * agreement or policy URL in XYWebActivity; confirm stores privacyAgreed and notifies the host if
 * it implements OnPrivacyResult, while cancel calls finishAffinity on the host.
 */
package com.privacy.toolprivacydialog.base

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.template.pressure.R
import com.xiang.yun.major.adcore.web.XYWebActivity
import unnamed.PreferenceStore

/**
 * Privacy dialog: shows the text with links to the user agreement and privacy policy; confirm
 * stores the agreement and tells the host, cancel closes the app. It cannot be cancelled otherwise.
 */
abstract class AbstractPrivacyDialog<VB : ViewBinding> : DialogFragment() {

    /** Implemented by the host activity to hear that the user agreed. */
    interface OnPrivacyResult {
        fun onPrivacyAgreed()
    }

    lateinit var binding: VB
        protected set

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun getContentView(): TextView

    abstract fun getCancelView(): View

    abstract fun getConfirmView(): View

    /** Vertical offset of the dialog window, in px. */
    abstract fun getDialogHeight(): Int

    abstract fun buildPrivacyText(): SpannableStringBuilder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created; with isCancelable false, back
        // presses and outside touches do not dismiss it, so only the two buttons close it.
        setStyle(STYLE_NO_TITLE, 0)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = createBinding(inflater, container)
        val content = getContentView()
        content.text = buildPrivacyText()
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the
        // transparent highlight hides the colour otherwise drawn behind a pressed link.
        content.movementMethod = LinkMovementMethod.getInstance()
        content.highlightColor = Color.TRANSPARENT
        getConfirmView().setOnClickListener {
            PreferenceStore.putBoolean("privacyAgreed", true)
            // The activity is read before dismiss() and told only after it, so the host acts once
            // the dialog is on its way out.
            val host = activity
            dismiss()
            (host as? OnPrivacyResult)?.onPrivacyAgreed()
        }
        getCancelView().setOnClickListener {
            requireActivity().finishAffinity()
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is created, hence onStart; without a dialog
        // nothing is changed.
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        // 85 % of the screen width: 1080 px gives 918 px.
        params.width = (resources.displayMetrics.widthPixels * 0.85f).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        // With CENTER gravity, y shifts the window from the centre by this many pixels.
        params.y = getDialogHeight()
        window.attributes = params
    }

    fun createUserAgreementSpan(color: Int): ClickableSpan = createLinkSpan(color, R.string.user_agreement_url)

    fun createPrivacyPolicySpan(color: Int): ClickableSpan = createLinkSpan(color, R.string.privacy_policy_url)

    /** A link in the given colour, without underline, opening the URL string in the web page. */
    private fun createLinkSpan(color: Int, urlRes: Int): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                val context = widget.context
                val intent = Intent(context, XYWebActivity::class.java)
                // The URL comes from a string resource, read through the clicked view's context.
                intent.putExtra("htmlUrl", context.getString(urlRes))
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }
    }
}
