/*
 * Checks the first-run dialog that MainActivity shows. After setup, the latest dialog's content
 * text is read as a Spanned, and its clickable spans are matched in text order against the
 * expected link texts and pages. Each click must start XYWebActivity with that page in "htmlUrl".
 * Clicking cancel must then finish the activity and leave the "privacyAgreed" flag false.
 */
package com.template.pressure.utils

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.template.pressure.R
import com.template.pressure.activity.MainActivity
import com.template.pressure.idle
import com.xiang.yun.major.adcore.web.XYWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.PreferenceStore

/** The first run's privacy dialog: its links open their pages, refusing closes the app. */
@RunWith(RobolectricTestRunner::class)
class MeijuPrivacyDialogTest {

    @Test
    fun linksOpenTheirPagesAndRefusingClosesTheApp() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // getLatestDialog returns the dialog shown most recently, so this check relies on the
        // privacy dialog being the last one MainActivity showed before idling ended.
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<TextView>(R.id.tvContent)
        val text = content.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        val pages = listOf(
            "《用户协议》" to "http://127.0.0.1:8080/agreement.html",
            "《隐私政策》" to "http://127.0.0.1:8080/privacy.html"
        )
        assertEquals(pages.size, links.size)
        // getSpans gives no promised order, so the links are sorted by start offset to pair the
        // first link in the text with the first expected page; the size check above keeps zip from
        // silently dropping a link.
        for ((link, page) in links.sortedBy { text.getSpanStart(it) } zip pages) {
            assertEquals(page.first, text.substring(text.getSpanStart(link), text.getSpanEnd(link)))
            link.onClick(content)
            // nextStartedActivity removes the intent it returns, so each click's intent is used up
            // before the next link is tried.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(XYWebActivity::class.java.name, intent.component!!.className)
            assertEquals(page.second, intent.getStringExtra("htmlUrl"))
        }
        // Opening the links must not close the dialog.
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.tvCancel).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertFalse(PreferenceStore.getBoolean("privacyAgreed"))
    }
}
