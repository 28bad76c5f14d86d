package unnamed

import android.app.Activity
import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Appends text carrying span. */
fun SpannableStringBuilder.appendSpan(span: Any, text: CharSequence): SpannableStringBuilder {
    val start = length
    append(text)
    setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** Hides the navigation bar (it comes back on a swipe) or shows it. */
fun Activity.hideNavBar(hide: Boolean) {
    val controller = WindowInsetsControllerCompat(window, window.decorView)
    if (hide) {
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.navigationBars())
    } else {
        controller.show(WindowInsetsCompat.Type.navigationBars())
    }
}

/** Sends the task to the background: the page pauses and resumes when the user comes back. */
fun Activity.activityReset() {
    moveTaskToBack(true)
}
