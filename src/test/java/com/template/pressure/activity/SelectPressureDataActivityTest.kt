/*
 * Holds helpers shared by both data-entry screen tests, plus the blood-pressure screen tests. A
 * screen is launched with extras and the looper is settled. It is driven by fake wheel drags and
 * button clicks, then checked through its binding, the repository contents, the toast and dialog
 * shadows, and the content resolver shadow. The isClick extra selects add mode, with wheels and a
 * save button. Record extras select view mode, with fixed texts and an export button. The export
 * helpers cover both the MediaStore write and the pre-Q storage-permission refusal.
 */
package com.template.pressure.activity

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import com.jbase.base.permission.PermissionGuideActivity
import com.template.pressure.R
import com.template.pressure.idle
import com.template.pressure.utils.Type
import com.template.pressure.view.wheelview.Wheel3DView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import unnamed.RecordBase
import unnamed.RecordRepository
import java.io.ByteArrayOutputStream

/** Drags the wheel by [rows] entries (positive: towards higher values) and lets go. */
fun Wheel3DView.turn(rows: Int) {
    // An upward drag moves the wheel to higher values, so the end point lies rows*40 dp above
    // y=300. For example, at density 1, turn(45) ends at 300-1800 = -1500 and turn(-50) ends at
    // 2300. The code takes each wheel row to span 40 dp.
    val endY = 300f - rows * 40 * resources.displayMetrics.density
    // All three events share one timestamp, so the view reads them as one press, move and release.
    val t = SystemClock.uptimeMillis()
    for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to endY, MotionEvent.ACTION_UP to endY)) {
        dispatchTouchEvent(MotionEvent.obtain(t, t, action, 40f, y, 0))
    }
    // Lets any settling and selection callbacks run before the caller reads currentItem.
    idle()
}

/** Starts [T] with the extras, laid out on the default screen. */
inline fun <reified T : Activity> startScreen(vararg extras: Pair<String, Any>): T =
    Robolectric.buildActivity(T::class.java, Intent(RuntimeEnvironment.getApplication(), T::class.java).putExtras(bundleOf(*extras)))
        .setup().get().also { idle() }

/**
 * getRecords hands back LiveData. A no-op observer is attached so it becomes active and can hold a
 * value, and the !! fails the test if there is still no value at that moment.
 */
fun storedRecords(type: Type): List<RecordBase> =
    RecordRepository.getInstance(RuntimeEnvironment.getApplication()).getRecords(type).also { it.observeForever {} }.value!!

/** Below Q, the export asks for storage first: clicks [export] there and denies it on the guide screen. */
fun exportDeniedBelowQ(activity: Activity, export: View) {
    val sdk = Build.VERSION.SDK_INT
    // SDK_INT is a static field. It is forced to P only for the click, so the export takes its
    // pre-Q branch, and the finally block restores it even if the click throws, so later tests are
    // not affected.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
    try {
        export.performClick()
    } finally {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
    idle()
    // The guide screen is built from the exact intent the export started, so it receives the same
    // extras.
    val guide = Robolectric.buildActivity(PermissionGuideActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
    // Simulates the user refusing storage access. The guide then has to finish itself and show the
    // refusal toast.
    guide.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
    idle()
    assertTrue(guide.isFinishing)
    assertEquals("权限已被拒绝，导出数据失败，请到设置中手动打开权限！", ShadowToast.getTextOfLatestToast())
}

/** The first image the app adds to MediaStore is written into the returned stream. */
fun captureImage(activity: Activity) = ByteArrayOutputStream().also {
    // Registered before the export runs. The shadow resolver then routes writes to images row id 1
    // into this stream.
    shadowOf(activity.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), it)
}

/** From Q on, no storage permission is asked for: the guide screen never opens. */
/** Measured at an exact height, the level bar takes that height. */
fun assertExactHeightKept(bar: View) {
    // Both specs are EXACTLY, so the bar has to report 300x90 rather than a preferred size of its
    // own.
    bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY))
    assertEquals(300 to 90, bar.measuredWidth to bar.measuredHeight)
}

fun assertJpegExported(activity: Activity, image: ByteArrayOutputStream) {
    // No started activity means no permission guide was opened before writing.
    assertNull(shadowOf(activity).nextStartedActivity)
    // single() also fails if the export inserted more than one row.
    val insert = shadowOf(activity.contentResolver).insertStatements.single()
    assertEquals("image/jpeg", insert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
    // JPEG data begins with FF D8. The mask turns the signed bytes into 0..255 before they are
    // compared.
    assertEquals(listOf(0xFF, 0xD8), image.toByteArray().take(2).map { it.toInt() and 0xFF })
    assertEquals("导出数据成功", ShadowToast.getTextOfLatestToast())
}

/** The blood-pressure add/view screen as a user drives it. */
@RunWith(RobolectricTestRunner::class)
class SelectPressureDataActivityTest {

    /**
     * The screen's current level label as a plain string.
     */
    private val SelectPressureDataActivity.level get() = binding.level.text.toString()

    @Test
    fun addModeStartsAt120Over80AndTurningAWheelChangesLevelAndArrow() {
        // isClick=true opens add mode.
        val activity = startScreen<SelectPressureDataActivity>("isClick" to true)
        val b = activity.binding
        assertEquals("添加血压", b.tvTitle.text)
        assertEquals(View.VISIBLE, b.contractionListView.visibility)
        // Wheel index plus 20 is the shown value. Index 100 is 120 systolic and index 60 is 80
        // diastolic, the pair the save test stores.
        assertEquals(100, b.contractionListView.currentItem)
        assertEquals(60, b.diastolicListView.currentItem)
        assertEquals("正常高值", activity.level)
        assertEquals(View.VISIBLE, b.saveData.visibility)

        // 45 rows up moves from index 100 to 145, which is 165 systolic. The level text and the
        // arrow position follow that value.
        b.contractionListView.turn(45)
        assertEquals(145, b.contractionListView.currentItem)
        assertEquals("中度高血压", activity.level)
        assertEquals(4, b.customArrow.currentValue)
        assertTrue(b.customArrow.arrowVisible)
    }

    @Test
    fun diastolicAboveSystolicShowsAbnormalAndSavingIsRefused() {
        val activity = startScreen<SelectPressureDataActivity>("isClick" to true)
        // Systolic ends at index 50 (70) and diastolic at index 70 (90), so diastolic is above
        // systolic.
        activity.binding.contractionListView.turn(-50)
        activity.binding.diastolicListView.turn(10)
        assertEquals("数据异常", activity.level)
        assertFalse(activity.binding.customArrow.arrowVisible)

        activity.binding.saveData.performClick()
        idle()
        assertEquals("舒张压不可以大于收缩压哟！", ShadowToast.getTextOfLatestToast())
        // No result dialog and no stored record, so the check happens before anything is saved.
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(0, storedRecords(Type.PRESSURE).size)
    }

    @Test
    fun savingShowsTheResultDialogWhoseButtonClosesTheScreen() {
        val activity = startScreen<SelectPressureDataActivity>("isClick" to true)
        // Saving with untouched wheels stores the 120/80 defaults.
        activity.binding.saveData.performClick()
        idle()
        val saved = storedRecords(Type.PRESSURE).single() as unnamed.PressureRecord
        assertEquals(120 to 80, saved.contraction to saved.diastolic)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The screen stays open until the result dialog is confirmed.
        assertFalse(activity.isFinishing)

        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun viewModeShowsTheRecord() {
        // Record extras without isClick open view mode. time is epoch milliseconds.
        val activity = startScreen<SelectPressureDataActivity>("contraction" to 150, "diastolic" to 95, "level" to 3, "time" to 1_700_000_000_000L)
        val b = activity.binding
        assertEquals("150", b.tvContractionData.text)
        assertEquals("95", b.tvDiastolicData.text)
        assertEquals("轻度高血压", activity.level)
        assertEquals(View.GONE, b.contractionListView.visibility)
        assertEquals(View.GONE, b.saveData.visibility)
        assertEquals(View.VISIBLE, b.exportData.visibility)
        // The title shows the record time as a date, and only its leading part is compared.
        assertTrue(b.tvTitle.text.startsWith("2023-11-1"))
        assertExactHeightKept(b.customArrow)
    }

    /**
     * Native graphics let the export render and encode real image bytes, which the JPEG header
     * check needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun exportWritesAJpegThroughMediaStore() {
        val activity = startScreen<SelectPressureDataActivity>("contraction" to 150, "diastolic" to 95, "level" to 3)
        val image = captureImage(activity)
        activity.binding.exportData.performClick()
        idle()
        assertJpegExported(activity, image)
        assertEquals(View.VISIBLE, activity.binding.exportData.visibility)
    }

    @Test
    fun exportDeniedBelowQSaysTheRefusal() {
        val activity = startScreen<SelectPressureDataActivity>("contraction" to 150, "diastolic" to 95, "level" to 3)
        // The pre-Q denial flow is shared with the sugar screen through exportDeniedBelowQ.
        exportDeniedBelowQ(activity, activity.binding.exportData)
    }
}
