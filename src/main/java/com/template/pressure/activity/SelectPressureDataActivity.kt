/*
 * Lets the user pick a systolic ("contraction") and diastolic value on two wheels running from 20
 * to 300, updates the level text as the picks change, and then either saves a new record or, in
 * view mode, exports a JPEG screenshot of the page. The intent extra "isClick" chooses the mode:
 * add mode has editable wheels and a save button, while view mode has fixed text values plus
 * export and delete. The two index fields are shared by the wheel listeners, updateValueDisplay
 * and saveData, which all read the entries at those positions in the two string lists. Export goes
 * from exportData either straight to exportToGallery or through the storage permission request
 * first, and each path reports through showResult.
 */
package com.template.pressure.activity

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.blizzard.tool.base.activity.AbstractActivity
import com.jbase.base.permission.PermissionGuideActivity
import com.template.pressure.R
import com.template.pressure.databinding.ActivitySelectDataBinding
import com.template.pressure.utils.Type
import com.template.pressure.view.wheelview.Wheel3DView

import java.io.File
import java.io.FileOutputStream

import unnamed.ActionLogger
import unnamed.CoroutineLauncher
import unnamed.DateRangeUtil
import unnamed.DispatcherProvider
import unnamed.LevelFormatter
import unnamed.LogCallback
import unnamed.PermissionHelper
import unnamed.PressureRecord
import unnamed.RecordRepository
import unnamed.ResultDialog
import unnamed.TrackEventHelper
import unnamed.ValueParser
import unnamed.WindowHelper

class SelectPressureDataActivity : AbstractActivity<ActivitySelectDataBinding>() {

    /**
     * Holds a position in contractionList, not a blood pressure value: index 0 is "20" and index
     * 100 is "120". Only the contraction wheel's change listener writes it.
     */
    private var contractionIndex = 0
    private var diastolicIndex = 0
    /**
     * Both lists are filled in initData with the strings "20" to "300", which is 281 entries, so
     * index i stands for the value i + 20.
     */
    private val contractionList = ArrayList<String>()
    private val diastolicList = ArrayList<String>()


    override fun inflateBinding(inflater: LayoutInflater): ActivitySelectDataBinding {
        return ActivitySelectDataBinding.inflate(inflater)
    }

    /**
     * Sets the status bar style and sends the tracking event for entering this page in the
     * first-use flow.
     */
    override fun initView() {
        WindowHelper.setStatusBarStyle(this, false)
        TrackEventHelper.trackNoviceEvent(
            "app_activity",
            "activity_name",
            "新手流程",
            "activity_state",
            "进入添加血压数据页"
        )
    }

    override fun initData() {
        // Both wheels get the same 20..300 range, so the diastolic value can be set above the
        // systolic one. saveData and updateValueDisplay check for that case instead of the wheels
        // preventing it.
        for (i in 20..300) {
            contractionList.add(i.toString())
            diastolicList.add(i.toString())
        }

        findViewById<Wheel3DView>(R.id.contractionListView).setEntries(contractionList)
        findViewById<Wheel3DView>(R.id.diastolicListView).setEntries(diastolicList)

        // Stores the new position and recomputes the level display right away, so the texts follow
        // the wheel as it moves. oldIndex is not used.
        findViewById<Wheel3DView>(R.id.contractionListView).setOnWheelChangedListener { view, oldIndex, newIndex ->
            contractionIndex = newIndex
            updateValueDisplay()
            TrackEventHelper.trackNoviceEvent(
                "app_activity",
                "activity_name",
                "新手流程",
                "activity_state",
                "滑动选择数据"
            )
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "添加数据",
                "activity_state",
                "滑动选择数据",
                "object_string",
                "血压"
            )
        }

        // Mirrors the contraction listener for the diastolic wheel. It writes diastolicIndex and
        // then redraws the same level texts, which depend on both indices.
        findViewById<Wheel3DView>(R.id.diastolicListView).setOnWheelChangedListener { view, oldIndex, newIndex ->
            diastolicIndex = newIndex
            updateValueDisplay()
            TrackEventHelper.trackNoviceEvent(
                "app_activity",
                "activity_name",
                "新手流程",
                "activity_state",
                "滑动选择数据"
            )
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "添加数据",
                "activity_state",
                "滑动选择数据",
                "object_string",
                "血压"
            )
        }

        // Missing extras fall back to 120 and 80. Each loop parses the entries in order and stops
        // at the first match, so 120 is found at i = 100. A value outside 20..300 matches nothing
        // and leaves the wheel where it started.
        val dataContraction = intent.getIntExtra("contraction", 120)
        val dataDiastolic = intent.getIntExtra("diastolic", 80)
        for (i in contractionList.indices) {
            val contraction = ValueParser.parseInt(contractionList[i])
            if (contraction == dataContraction) {
                findViewById<Wheel3DView>(R.id.contractionListView).setCurrentItem(i, false)
                break
            }
        }
        for (i in diastolicList.indices) {
            val diastolic = ValueParser.parseInt(diastolicList[i])
            if (diastolic == dataDiastolic) {
                findViewById<Wheel3DView>(R.id.diastolicListView).setCurrentItem(i, false)
                break
            }
        }

        // Every listener is attached whatever the mode. The export handler receives the values
        // read from the intent, not the current wheel positions.
        binding.saveData.setOnClickListener {
            onSaveButtonClick(it)
        }
        binding.exportData.setOnClickListener {
            onExportClick(dataContraction, dataDiastolic, it)
        }
        binding.ivBack.setOnClickListener {
            onCloseClick(it)
        }

        binding.ivDelete.setOnClickListener {
            onDeleteClick(it)
        }
        // When isClick is true the page is in add mode. The "level" extra, which defaults to 0, is
        // only read in the view branch below.
        val isClick = intent.getBooleanExtra("isClick", false)
        val level = intent.getIntExtra("level", 0)
        // Add mode: the wheels are shown and editable, the fixed text values are hidden, and the
        // time line shows the current time formatted by DateRangeUtil.
        if (isClick) {
            binding.saveData.setVisibility(View.VISIBLE)
            binding.exportData.setVisibility(View.GONE)
            binding.warn.setVisibility(View.VISIBLE)
            binding.warnContent.setVisibility(View.VISIBLE)
            binding.ivDelete.setVisibility(View.GONE)
            binding.tvTime.setVisibility(View.VISIBLE)
            binding.tvTime.text = DateRangeUtil.formatDateTime(DateRangeUtil.now())
            findViewById<Wheel3DView>(R.id.contractionListView).editable = true
            findViewById<Wheel3DView>(R.id.diastolicListView).editable = true
            findViewById<Wheel3DView>(R.id.contractionListView).setVisibility(View.VISIBLE)
            findViewById<Wheel3DView>(R.id.diastolicListView).setVisibility(View.VISIBLE)
            binding.tvContractionData.visibility = View.GONE
            binding.tvDiastolicData.visibility = View.GONE
            binding.warn.visibility = View.VISIBLE
            binding.warnContent.visibility = View.VISIBLE
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "添加数据",
                "activity_state",
                "添加数据页展示",
                "object_string",
                "血压"
            )
        } else {
            ActionLogger.log("E")
            binding.saveData.setVisibility(View.GONE)
            binding.warn.setVisibility(View.GONE)
            binding.warnContent.setVisibility(View.GONE)
            binding.exportData.setVisibility(View.VISIBLE)
            binding.ivDelete.setVisibility(View.VISIBLE)
            // In view mode the level texts come from the "level" extra that the intent passes in.
            // They are not recomputed from the two values.
            binding.level.text = LevelFormatter.pressureLevelText(applicationContext, level)
            binding.details.text = LevelFormatter.levelDetails(applicationContext, level)
            binding.tvTime.visibility = View.GONE
            findViewById<Wheel3DView>(R.id.contractionListView).editable = false
            findViewById<Wheel3DView>(R.id.diastolicListView).editable = false
            findViewById<Wheel3DView>(R.id.contractionListView).setVisibility(View.GONE)
            findViewById<Wheel3DView>(R.id.diastolicListView).setVisibility(View.GONE)
            binding.tvContractionData.visibility = View.VISIBLE
            binding.tvDiastolicData.visibility = View.VISIBLE
            // These texts show the list entries at the current indices, that is, whatever the
            // wheel listeners last stored. They match the intent values only if preselecting the
            // wheels moved those indices.
            binding.tvContractionData.text = contractionList[contractionIndex]
            binding.tvDiastolicData.text = diastolicList[diastolicIndex]
            binding.warn.visibility = View.GONE
            binding.warnContent.visibility = View.GONE
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "导出数据",
                "activity_state",
                "查看数据页展示",
                "object_string",
                "血压"
            )
        }

        // A missing "time" extra reads as 0, and then the title falls back to the add-pressure
        // string. Otherwise the title is the record time formatted by DateRangeUtil.
        val time = intent.getLongExtra("time", 0L)
        if (time != 0L) {
            binding.tvTitle.text = DateRangeUtil.formatDateTime(time)
        } else {
            binding.tvTitle.text = resources.getString(R.string.add_pressure)
        }
    }

    /**
     * The record id defaults to 0 when the extra is missing. The delete is launched on
     * lifecycleScope and finish() is called straight after, without waiting for the delete to
     * return.
     */
    private fun onDeleteClick(v: View) {
        val id = intent.getIntExtra("id", 0)
        CoroutineLauncher.launch(lifecycleScope, DispatcherProvider.main()) {
            RecordRepository.getInstance(this@SelectPressureDataActivity).delete(id, Type.PRESSURE)
        }
        TrackEventHelper.track(
            "app_activity",
            "activity_name",
            "导出数据",
            "activity_state",
            "删除数据",
            "object_string",
            "血压"
        )
        finish()
    }

    /**
     * saveData is called from both onConfirm and onCancel, so either outcome of the logged action
     * leads to a save. onStart does nothing beyond the superclass call.
     */
    private fun onSaveButtonClick(v: View) {
        ActionLogger.logWithCallback("D", object : LogCallback() {
            override fun onStart() {
                super.onStart()
            }

            override fun onConfirm() {
                super.onConfirm()
                saveData()
            }

            override fun onCancel() {
                super.onCancel()
                saveData()
            }
        })
    }

    /**
     * The tracking event reports the level label shown on screen along with the two values taken
     * from the intent. The view argument is not used.
     */
    private fun onExportClick(dataContraction: Int, dataDiastolic: Int, v: View) {
        exportData()
        TrackEventHelper.track(
            "app_activity",
            "activity_name",
            "导出数据",
            "activity_state",
            "点击导出数据",
            "object_string",
            "血压",
            "object_string2",
            binding.level.text.toString(),
            "object_num2",
            dataContraction.toString(),
            "object_num3",
            dataDiastolic.toString()
        )
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    fun exportData() {
        ActionLogger.log("F")
        // From Q on, the MediaStore export needs no storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) exportToGallery() else requestStoragePermission()
    }

    /**
     * Shown only below Android Q, when exportData sends the export here. The callback marks the
     * storage permission as asked whether or not it was granted, then exports on a grant or
     * reports failure through showResult on a refusal.
     */
    fun requestStoragePermission() {
        TrackEventHelper.track(
            "app_activity",
            "activity_name",
            "导出数据",
            "activity_state",
            "相册权限弹窗展示",
            "object_string",
            "血压"
        )
        PermissionGuideActivity.requestPermissions(
            this,
            resources.getString(R.string.write_permission_tips2),
            { granted, _, _ ->
                PermissionHelper.markAsked(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (granted) {
                    TrackEventHelper.track(
                        "app_activity",
                        "activity_name",
                        "导出数据",
                        "activity_state",
                        "权限允许",
                        "object_string",
                        "血压"
                    )
                    exportToGallery()
                } else {
                    TrackEventHelper.track(
                        "app_activity",
                        "activity_name",
                        "导出数据",
                        "activity_state",
                        "权限拒绝",
                        "object_string",
                        "血压"
                    )
                    showResult("权限已被拒绝，导出数据失败，请到设置中手动打开权限！", false)
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * The back, delete and export buttons are hidden so that they are left out of the captured
     * page; showResult makes them visible again after each outcome. The capture itself runs inside
     * a coroutine on the main dispatcher.
     */
    fun exportToGallery() {
        binding.ivBack.setVisibility(View.GONE)
        binding.ivDelete.setVisibility(View.GONE)
        binding.exportData.setVisibility(View.GONE)
        CoroutineLauncher.launch(lifecycleScope, DispatcherProvider.main()) {
            var bitmap: Bitmap? = null
            try {
                // The bitmap takes rootLayout's current size. If the layout has zero width or
                // height, createBitmap throws and the catch below reports a failed export.
                bitmap = Bitmap.createBitmap(
                    binding.rootLayout.width,
                    binding.rootLayout.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                binding.rootLayout.draw(canvas)
                // The display name is the current time value from DateRangeUtil.now() turned into
                // text. On the file path, saveBitmapToPictures adds ".jpg" to it.
                val name = DateRangeUtil.now().toString()
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                }
                // From Q on, the image goes through a MediaStore insert. On earlier versions it is
                // written as a file in the public Pictures directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val uri =
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    // A null uri means the insert created no row, so nothing can be written. The
                    // export stops here after reporting failure.
                    if (uri == null) {
                        showResult("导出数据失败", false)
                        return@launch
                    }
                    // JPEG quality is 100, the maximum. If openOutputStream returns null, the !!
                    // throws and the outer catch reports failure. The result is shown before
                    // flush, so an exception thrown by flush or close leads to a second, failing
                    // showResult.
                    contentResolver.openOutputStream(uri)!!.use { outputStream ->
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                            showResult("导出数据成功", true)
                        } else {
                            showResult("导出数据失败", false)
                        }
                        outputStream.flush()
                    }
                } else {
                    saveBitmapToPictures(bitmap, name, applicationContext)
                }
            } catch (e: Exception) {
                showResult("导出数据失败", false)
            } finally {
                // The bitmap is recycled on every path, including after the pre-Q file write. It
                // is still null here when createBitmap itself threw.
                bitmap?.recycle()
            }
        }

    }

    /**
     * Checks the write permission again because this path writes directly to shared storage. A
     * name that is already taken overwrites the existing file, since FileOutputStream truncates
     * it.
     */
    private fun saveBitmapToPictures(bitmap: Bitmap, name: String, context: Context) {
        val fileName = "$name.jpg"
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            showResult("权限获取失败，导出数据失败", false)
            return
        }
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!pictures.exists()) {
            // The result of mkdirs is ignored. If the directory still does not exist,
            // FileOutputStream throws and exportToGallery's catch reports the failure.
            pictures.mkdirs()
        }
        val file = File(pictures, fileName)
        FileOutputStream(file).use { outputStream ->
            val result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            if (result) {
                showResult("导出数据成功", true)
                // 通知系统索引图库
                MediaScannerConnection.scanFile(context, arrayOf(file.toString()), null, null)
            } else {
                showResult("导出数据失败", false)
            }
            outputStream.flush()
        }
    }

    /**
     * Wrapped in runOnUiThread because it is called from the export coroutine and from the
     * permission callback. It first restores the three buttons that exportToGallery hid.
     */
    private fun showResult(msg: String, success: Boolean) {
        runOnUiThread {
            binding.ivBack.setVisibility(View.VISIBLE)
            binding.ivDelete.setVisibility(View.VISIBLE)
            binding.exportData.setVisibility(View.VISIBLE)
            Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
            if (success) {
                // Re-reads the extras with the same 120 and 80 defaults used in initData, so the
                // success event carries the values the page was opened with.
                val dataContraction = intent.getIntExtra("contraction", 120)
                val dataDiastolic = intent.getIntExtra("diastolic", 80)
                TrackEventHelper.track(
                    "app_activity",
                    "activity_name",
                    "导出数据",
                    "activity_state",
                    "导出成功",
                    "object_string",
                    "血压",
                    "object_string2",
                    binding.level.text.toString(),
                    "object_num2",
                    dataContraction.toString(),
                    "object_num3",
                    dataDiastolic.toString()
                )
            } else {
                TrackEventHelper.track(
                    "app_activity",
                    "activity_name",
                    "导出数据",
                    "activity_state",
                    "导出失败",
                    "object_string",
                    "血压"
                )
            }
        }
    }

    /**
     * Parses the selected entries, with 0 if an entry is not a number. Systolic 80 with diastolic
     * 90 is rejected with a toast and an abnormal-data event, and nothing is saved. Equal values
     * pass because the check is strictly greater-than.
     */
    fun saveData() {
        val contraction = contractionList[contractionIndex].toIntOrNull() ?: 0
        val diastolic = diastolicList[diastolicIndex].toIntOrNull() ?: 0
        if (diastolic > contraction) {
            Toast.makeText(this, "舒张压不可以大于收缩压哟！", Toast.LENGTH_SHORT).show()
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "添加数据",
                "activity_state",
                "点击保存数据",
                "object_string",
                "血压",
                "object_string2",
                "数据异常",
                "object_num2",
                contraction.toString(),
                "object_num3",
                diastolic.toString()
            )
            return
        }
        // The level is computed here from the picked values, and the record is stamped with the
        // current time.
        val level = LevelFormatter.calculateLevel(contraction, diastolic)
        val pressure = PressureRecord(contraction, diastolic, level, DateRangeUtil.now())
        // The save is launched without waiting for it. The result dialog and the toast appear
        // right away, and the activity closes only when the dialog's confirm action runs.
        CoroutineLauncher.launch(lifecycleScope, DispatcherProvider.main()) {
            RecordRepository.getInstance(this@SelectPressureDataActivity).savePressure(pressure)
        }
        val dialog = ResultDialog(this, R.layout.dialog_record) {
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "添加数据",
                "activity_state",
                "结果弹窗点击确认",
                "object_string",
                "血压"
            )
            finish()
        }
        dialog.show()
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        TrackEventHelper.trackNoviceEvent(
            "app_activity",
            "activity_name",
            "新手流程",
            "activity_state",
            "保存数据",
            "activity_state",
            "保存成功"
        )
        // binding.level holds whatever updateValueDisplay last wrote, so this event logs that
        // label and not one derived from the level computed above.
        TrackEventHelper.track(
            "app_activity",
            "activity_name",
            "添加数据",
            "activity_state",
            "点击保存数据",
            "object_string",
            "血压",
            "object_string2",
            binding.level.text.toString(),
            "object_num2",
            contraction.toString(),
            "object_num3",
            diastolic.toString()
        )
        TrackEventHelper.track(
            "app_activity",
            "activity_name",
            "添加数据",
            "activity_state",
            "数据保存成功",
            "object_string",
            "血压",
            "object_string2",
            binding.level.text.toString(),
            "object_num2",
            contraction.toString(),
            "object_num3",
            diastolic.toString()
        )
        TrackEventHelper.track(
            "app_activity",
            "activity_name",
            "添加数据",
            "activity_state",
            "记录成功结果弹窗展示",
            "object_string",
            "血压"
        )
    }

    /**
     * Works out the level for the current pair on every wheel change. The level is only shown when
     * diastolic is not greater than systolic, so 140/90 fills the level, details, content and
     * arrow, while 90/140 shows the abnormal-data texts instead.
     */
    fun updateValueDisplay() {
        val contraction = contractionList[contractionIndex].toIntOrNull() ?: 0
        val diastolic = diastolicList[diastolicIndex].toIntOrNull() ?: 0
        val level = LevelFormatter.calculateLevel(contraction, diastolic)
        if (diastolic > contraction) {
            // The invalid branch hides the arrow and clears the content text but leaves the
            // warning views as they are. Only the valid branch hides them.
            binding.level.text = "数据异常"
            binding.details.text = "您输入的舒张压大于收缩压，请重新输入！"
            binding.content.text = ""
            binding.customArrow.setArrowVisible(false)
        } else {
            binding.level.text = LevelFormatter.pressureLevelText(applicationContext, level)
            binding.details.text = LevelFormatter.levelDetails(applicationContext, level)
            binding.content.text = LevelFormatter.levelContent(applicationContext, level)
            binding.customArrow.setArrowVisible(true)
            binding.customArrow.setValue(level)
            binding.warn.visibility = View.GONE
            binding.warnContent.visibility = View.GONE
        }
    }
}
