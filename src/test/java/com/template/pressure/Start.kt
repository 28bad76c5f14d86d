/*
 * A Robolectric run of MainActivity on a 360x720 dp screen with native graphics. It captures the
 * dialog shown at launch, clicks its confirm view, then captures the activity window. Each capture
 * prints the visible texts and writes a PNG under target/.
 */
package com.template.pressure

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.template.pressure.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The README's start command: runs the launcher activity, prints the texts on screen, writes PNGs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The latest dialog is taken as the privacy dialog, and its tvConfirm view is clicked.
        val privacy = ShadowDialog.getLatestDialog().window!!.decorView
        show(privacy, "target/start-privacy.png")
        privacy.findViewById<View>(R.id.tvConfirm).performClick()
        idle()
        show(activity.window.decorView, "target/start.png")
    }

    private fun show(root: View, file: String) {
        printTexts(root)
        // The bitmap takes the view's laid-out size; a view with zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREEN $file ${root.width}x${root.height}")
    }

    private fun printTexts(view: View) {
        // A hidden view, or one with no part on screen, is skipped together with all its children.
        if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
