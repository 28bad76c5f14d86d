/*
 * Drives the blood-sugar entry screen the same way the pressure tests drive theirs, reusing
 * startScreen, turn, storedRecords and the export checks from the pressure test file. Add mode
 * starts on wheel index 35, and turning the wheel changes the level, the arrow and a warning view.
 * Saving stores the shown value and the result dialog closes the screen. View mode fills its texts
 * from the extras and offers export.
 */
package com.template.pressure.activity

import android.view.View
import com.template.pressure.R
import com.template.pressure.utils.Type
import com.template.pressure.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.SugarRecord

/** The blood-sugar add/view screen as a user drives it. */
@RunWith(RobolectricTestRunner::class)
class SelectSugarDataActivityTest {

    @Test
    fun addModeStartsAt4_5AndTurningTheWheelChangesLevelAndArrow() {
        val b = startScreen<SelectSugarDataActivity>("isClick" to true).binding
        assertEquals("添加血糖", b.tvTitle.text)
        // Index 35 is the 4.5 default that the save test finds stored.
        assertEquals(35, b.sugarListView.currentItem)
        assertEquals("血糖理想", b.level.text)
        assertEquals(View.VISIBLE, b.warn.visibility)

        // 20 rows up lands on index 55. The level moves up from ideal to high, and the warning
        // view is hidden.
        b.sugarListView.turn(20)
        assertEquals("血糖偏高", b.level.text)
        assertEquals(3, b.customArrow.currentValue)
        assertEquals(View.GONE, b.warn.visibility)
    }

    @Test
    fun savingShowsTheResultDialogWhoseButtonClosesTheScreen() {
        val activity = startScreen<SelectSugarDataActivity>("isClick" to true)
        activity.binding.saveData.performClick()
        // Polls until the record appears instead of idling once, since the sugar insert may finish
        // after the first looper pass.
        waitFor { storedRecords(Type.SUGAR).isNotEmpty() }
        assertEquals(4.5f, (storedRecords(Type.SUGAR).single() as SugarRecord).value)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun viewModeShowsTheRecord() {
        val b = startScreen<SelectSugarDataActivity>("value" to 7.2f, "level" to 4, "time" to 1_700_000_000_000L).binding
        assertEquals("7.2", b.tvSelectData.text)
        assertEquals("高血糖", b.level.text)
        assertEquals(4, b.customArrow.currentValue)
        assertEquals(View.GONE, b.sugarListView.visibility)
        assertEquals(View.VISIBLE, b.exportData.visibility)
        assertTrue(b.tvTitle.text.startsWith("2023-11-1"))
        assertExactHeightKept(b.customArrow)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun exportWritesAJpegThroughMediaStore() {
        val activity = startScreen<SelectSugarDataActivity>("value" to 7.2f, "level" to 4)
        val image = captureImage(activity)
        activity.binding.exportData.performClick()
        // The result toast is the sign that the export has finished, so it is awaited before the
        // checks.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertJpegExported(activity, image)
    }

    @Test
    fun exportDeniedBelowQSaysTheRefusal() {
        val activity = startScreen<SelectSugarDataActivity>("value" to 7.2f, "level" to 4)
        exportDeniedBelowQ(activity, activity.binding.exportData)
    }
}
