/*
 * Lets the user pick a blood sugar reading on a 3D wheel and save it, or view a saved reading,
 * export a screenshot of it to the gallery, or delete it. The boolean extra isClick picks the
 * mode: true shows the editable wheel and the save button, and false shows the stored reading,
 * with its level from the "level" extra and export and delete buttons. In add mode the wheel
 * listener writes valueIndex and refreshes the level texts, and the save button reads the same
 * index to build the record. Export hides the top controls, draws rootLayout into a bitmap, and
 * writes it through MediaStore on Android 10 and later or into the public Pictures directory
 * before that. showExportResult then reports the outcome and shows the controls again.
 */
package com.template.pressure.activity

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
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
import com.template.pressure.databinding.ActivitySelectSugarDataBinding
import com.template.pressure.utils.Type
import com.template.pressure.view.wheelview.Wheel3DView
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import unnamed.ActionLogger
import unnamed.CoroutineLauncher
import unnamed.DateRangeUtil
import unnamed.DispatcherProvider
import unnamed.LevelFormatter
import unnamed.PermissionHelper
import unnamed.RecordRepository
import unnamed.ResultDialog
import unnamed.SugarRecord
import unnamed.TrackEventHelper
import unnamed.WindowHelper

class SelectSugarDataActivity : AbstractActivity<ActivitySelectSugarDataBinding>() {

    /**
     * Position in valueList of the wheel's selected entry. Only the wheel listener assigns it;
     * save, updateSugarDisplay and the view-mode label read it.
     */
    private var valueIndex = 0
    /**
     * Wheel labels from "1.0" upward in 0.1 steps, each formatted to one decimal, so index i holds
     * about 1.0 + 0.1 × i and "4.5" sits at index 35.
     */
    private val valueList = ArrayList<String>()

    override fun setStatusBarStyle() {
        WindowHelper.setStatusBarStyle(this, false)
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ActivitySelectSugarDataBinding {
        return ActivitySelectSugarDataBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // 准备血糖数据原始数据
        var value = 1.0
        // The running Double sum drifts slightly, but one-decimal formatting rounds each entry to
        // a clean label, e.g. 1.0 plus 35 steps prints as "4.5".
        while (value <= 9.8) {
            valueList.add(String.format("%.1f", value))
            value += 0.1
        }

        // 设置血糖数据与滚轮视图绑定
        findViewById<Wheel3DView>(R.id.sugarListView).setEntries(valueList)

        // 滚轮滑动监听
        findViewById<Wheel3DView>(R.id.sugarListView).setOnWheelChangedListener { _, _, newIndex ->
            this.valueIndex = newIndex
            // Level texts and the arrow are refreshed for the new index before the event is
            // tracked.
            updateSugarDisplay()
            // 埋点
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "添加数据",
                "activity_state",
                "滑动选择数据",
                "object_string",
                "血糖"
            )
        }

        // 滚轮定位到传入的血糖值
        val sugarValue = intent.getFloatExtra("value", 4.5F)
        // Each label is parsed back to Float and compared with the float extra, e.g. 4.5F equals
        // "4.5".toFloat() and selects index 35 without animation; if no label matches, the wheel
        // stays where it was.
        for ((index, value) in valueList.withIndex()) {
            if (value.toFloat() == sugarValue) {
                findViewById<Wheel3DView>(R.id.sugarListView).setCurrentItem(index, false)
                break
            }
        }

        binding.saveData.setOnClickListener {
            ActionLogger.log("D")

            // 读取当前记录数据
            val selectedValue = valueList[valueIndex].toFloatOrNull() ?: 4.5F
            val level = LevelFormatter.levelOf(selectedValue)
            // The record is stamped with the time of the click, not the time shown in tvTime when
            // the screen opened.
            val sugar = SugarRecord(selectedValue, level, DateRangeUtil.now())
            // 保存数据
            CoroutineLauncher.launch(lifecycleScope, DispatcherProvider.background()) {
                RecordRepository.getInstance(this@SelectSugarDataActivity)
                    .insertSugar(sugar)
            }
            // 显示记录成功结果弹窗
            val resultDialog = ResultDialog(this, R.layout.dialog_record_sugar, {
                // 结果弹窗点击确认
                TrackEventHelper.track(
                    "app_activity",
                    "activity_name",
                    "添加数据",
                    "activity_state",
                    "结果弹窗点击确认",
                    "object_string",
                    "血糖"
                )
                // Confirming the result dialog is what closes the screen after a save.
                finish()
            })
            resultDialog.show()
            showCustomToast(this)

            // 新手流程埋点
            TrackEventHelper.trackNoviceEvent(
                "app_activity",
                "activity_name",
                "新手流程",
                "activity_state",
                "保存数据",
                "activity_state",
                "保存成功"
            )
            // 点击保存按钮事件
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "添加数据",
                "activity_state",
                "点击保存数据",
                "object_string",
                "血糖",
                "object_string2",
                binding.level.text.toString(),
                "object_num4",
                selectedValue.toString()
            )
            // 血糖数据保存成功事件
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "添加数据",
                "activity_state",
                "数据保存成功",
                "object_string",
                "血糖",
                "object_string2",
                binding.level.text.toString(),
                "object_num4",
                selectedValue.toString()
            )
            // 记录成功结果弹窗展示
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "添加数据",
                "activity_state",
                "记录成功结果弹窗展示",
                "object_string",
                "血糖"
            )
        }

        // 导出数据按钮点击事件
        binding.exportData.setOnClickListener {
            // Export is started first; the event reports the "value" extra, not the wheel
            // position.
            requestExport()
            // 导出数据页面中点击导出数据按钮
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "导出数据",
                "activity_state",
                "点击导出数据",
                "object_string",
                "血糖",
                "object_string2",
                binding.level.text.toString(),
                "object_num4",
                sugarValue.toString()
            )
        }

        binding.ivBack.setOnClickListener { finish() }

        binding.ivDelete.setOnClickListener {
            // 获取血糖数据记录id，并删除该条数据
            val id = intent.getIntExtra("id", 0)
            CoroutineLauncher.launch(lifecycleScope, DispatcherProvider.background()) {
                RecordRepository.getInstance(this@SelectSugarDataActivity)
                    .delete(id, Type.SUGAR)
            }
            // 导出数据页面中点击删除按钮
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "导出数据",
                "activity_state",
                "删除数据",
                "object_string",
                "血糖"
            )
            // The screen closes right after the delete is launched, without waiting for it to
            // finish.
            finish()
        }

        // A missing isClick extra means view mode, and a missing level means level 0.
        val isClick = intent.getBooleanExtra("isClick", false)
        val level = intent.getIntExtra("level", 0)

        // Add mode: only save is offered, and the warning stays visible until the first wheel
        // change hides it.
        if (isClick) { // 添加数据页面
            binding.saveData.visibility = View.VISIBLE
            binding.exportData.visibility = View.GONE
            binding.warn.visibility = View.VISIBLE
            binding.warnContent.visibility = View.VISIBLE
            binding.ivDelete.visibility = View.GONE

            // 显示当前记录时间
            binding.tvTime.visibility = View.VISIBLE
            // The clock time at open is shown as the time of the new record.
            binding.tvTime.text = DateRangeUtil.formatDateTime(DateRangeUtil.now())

            // 设置滚轮可以操作
            findViewById<Wheel3DView>(R.id.sugarListView).editable = true
            findViewById<Wheel3DView>(R.id.sugarListView).visibility = View.VISIBLE
            binding.tvSelectData.visibility = View.GONE

            // 添加数据页展示上报
            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "添加数据",
                "activity_state",
                "添加数据页展示",
                "object_string",
                "血糖"
            )
        } else { // 导出数据页面
            // View mode: texts and the arrow come from the "level" extra, not recomputed from the
            // value.
            ActionLogger.log("E")

            binding.saveData.visibility = View.GONE
            binding.warn.visibility = View.GONE
            binding.warnContent.visibility = View.GONE
            binding.exportData.visibility = View.VISIBLE
            binding.ivDelete.visibility = View.VISIBLE
            // 根据记录的血糖等级设置界面文案
            binding.level.text = LevelFormatter.sugarLevelText(applicationContext, level)
            binding.details.text = LevelFormatter.levelDetails(applicationContext, level)
            binding.content.text = LevelFormatter.levelContent(applicationContext, level)
            // 不显示当前记录血糖时间
            binding.tvTime.visibility = View.GONE
            // 设置滚轮不可以操作
            findViewById<Wheel3DView>(R.id.sugarListView).editable = false
            findViewById<Wheel3DView>(R.id.sugarListView).visibility = View.GONE
            binding.tvSelectData.visibility = View.VISIBLE
            // Shows the entry at valueIndex as read-only text in place of the hidden wheel.
            binding.tvSelectData.text = valueList[valueIndex]
            // 进度条
            binding.customArrow.setValue(level)

            TrackEventHelper.track(
                "app_activity",
                "activity_name",
                "导出数据",
                "activity_state",
                "查看数据页展示",
                "object_string",
                "血糖"
            )
        }
        // 标题：有记录时间则显示记录时间
        val time = intent.getLongExtra("time", 0L)
        // A time of 0 means no stored record, so the title falls back to the add-sugar string.
        if (time != 0L) { // 显示本条数据记录的时间
            binding.tvTitle.text = DateRangeUtil.formatDateTime(time)
        } else {
            binding.tvTitle.text = resources.getString(R.string.add_sugar)
        }
    }

    /**
     * Shows a short toast whose whole view is the custom_toast layout, inflated with no parent.
     */
    fun showCustomToast(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null)
        val toast = Toast(context)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        toast.show()
    }

    /**
     * Maps the selected label to a level and fills the level, details and content texts and the
     * arrow from it.
     */
    private fun updateSugarDisplay() {
        val selectedData = valueList[valueIndex]

        val value = selectedData.toFloatOrNull() ?: 4.5f
        val level = LevelFormatter.levelOf(value)

        binding.level.text = LevelFormatter.sugarLevelText(applicationContext, level)
        binding.details.text = LevelFormatter.levelDetails(applicationContext, level)
        binding.content.text = LevelFormatter.levelContent(applicationContext, level)

        binding.customArrow.setValue(level)

        // The warning shown in add mode is hidden once the user picks a value.
        binding.warn.visibility = View.GONE
        binding.warnContent.visibility = View.GONE
    }

    // 导出数据按钮点击接口
    private fun requestExport() {
        ActionLogger.log("F")
        // 请求存储权限 (from Q on, the MediaStore export needs none)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) saveBitmapToGallery() else requestWritePermission()
    }

    private fun requestWritePermission() {
        // 导出数据页面中点击导出按钮，相册权限弹窗展示
        TrackEventHelper.track(
            "app_activity",
            "activity_name",
            "导出数据",
            "activity_state",
            "相册权限弹窗展示",
            "object_string",
            "血糖"
        )
        // The guide activity requests WRITE_EXTERNAL_STORAGE with the tips text; the callback gets
        // the grant result.
        PermissionGuideActivity.requestPermissions(
            this,
            resources.getString(R.string.write_permission_tips2),
            { allGranted, grantedList, deniedList ->
                PermissionHelper.markAsked(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (allGranted) { // 允许
                    TrackEventHelper.track(
                        "app_activity",
                        "activity_name",
                        "导出数据",
                        "activity_state",
                        "权限允许",
                        "object_string",
                        "血糖"
                    )
                    saveBitmapToGallery()
                } else { // 拒绝
                    TrackEventHelper.track(
                        "app_activity",
                        "activity_name",
                        "导出数据",
                        "activity_state",
                        "权限拒绝",
                        "object_string",
                        "血糖"
                    )
                    // Denial is reported through showExportResult, so the user sees the failure
                    // toast and the failure event is tracked.
                    showExportResult("权限已被拒绝，导出数据失败，请到设置中手动打开权限！", false)
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun saveBitmapToGallery() {
        // Back, delete and export are hidden so they are left out of the capture; showExportResult
        // makes them visible again.
        binding.ivBack.visibility = View.GONE
        binding.ivDelete.visibility = View.GONE
        binding.exportData.visibility = View.GONE
        // The capture runs on the main dispatcher, so the compress and file writes below also run
        // there.
        CoroutineLauncher.launch(lifecycleScope, DispatcherProvider.main()) {
            // Views may only be measured and drawn on the main thread, so the capture runs there.
            var bitmap: Bitmap? = null
            try {
                // 创建Bitmap对象
                bitmap = Bitmap.createBitmap(
                    binding.rootLayout.width, binding.rootLayout.height,
                    Bitmap.Config.ARGB_8888
                )
                // 创建Canvas并将View内容绘制到Bitmap上
                val canvas = Canvas(bitmap)
                binding.rootLayout.draw(canvas)
                // 获取当前时间戳
                val timestamp = DateRangeUtil.now()
                // 保存Bitmap到相册中
                val displayName = timestamp.toString()

                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                }
                val resolver = contentResolver

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val imageUri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    // A null Uri means the MediaStore row was not created, so nothing is written.
                    if (imageUri == null) {
                        showExportResult("导出数据失败", false)
                    } else {
                        // A null stream throws at !!, and the catch turns it into a failure
                        // message; use closes the stream after the flush.
                        resolver.openOutputStream(imageUri)!!.use { outputStream: OutputStream ->
                            val result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                            if (result) {
                                showExportResult("导出数据成功", true)
                            } else {
                                showExportResult("导出数据失败", false)
                            }
                            outputStream.flush()
                        }
                    }
                } else {
                    // Android 10 以下直接写入公共图片目录
                    saveBitmapToPictures(bitmap, displayName, applicationContext)
                }
            } catch (e: Exception) {
                // Any exception in either branch, including those thrown inside
                // saveBitmapToPictures, ends here; the finally block then recycles the bitmap in
                // every case.
                showExportResult("导出数据失败", false)
            } finally {
                // 释放Bitmap
                bitmap?.recycle()
            }
        }
    }

    /**
     * Writes the JPEG straight into the public Pictures directory, the path used below Android 10.
     */
    private fun saveBitmapToPictures(bitmap: Bitmap, displayName: String, context: Context) {
        // 创建保存图片的文件对象
        val imageFileName = "$displayName.jpg"
        // Permission is checked again here, and a missing grant is reported rather than attempting
        // the write.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showExportResult("权限获取失败，导出数据失败", false)
            return
        }
        val storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES)
        // If mkdirs fails, the FileOutputStream below throws and the caller's catch reports the
        // failure.
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }
        val imageFile = File(storageDir, imageFileName)
        FileOutputStream(imageFile).use { outputStream ->
            val result =
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            if (result) {
                // After a good write, a media scanner broadcast lets the gallery pick up the new
                // file.
                showExportResult("导出数据成功", true)
                // 如果保存成功，通知媒体库更新
                context.sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(imageFile)
                    )
                )
            } else {
                showExportResult("导出数据失败", false)
            }
            outputStream.flush()
        }
    }

    /**
     * This is called from the export coroutine; its UI work is posted to the main thread. It
     * restores the controls hidden before the capture.
     */
    private fun showExportResult(msg: String, success: Boolean) {
        // Each export outcome reaches this method, so this is where the three hidden controls
        // always come back.
        runOnUiThread {
            binding.ivBack.visibility = View.VISIBLE
            binding.ivDelete.visibility = View.VISIBLE
            binding.exportData.visibility = View.VISIBLE
            Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()

            if (success) { // 导出数据成功事件埋点上报
                // The success event reports the "value" extra and the level text on screen, the
                // same pair the export click event uses.
                val sugarValue = intent.getFloatExtra("value", 4.5F)
                TrackEventHelper.track(
                    "app_activity",
                    "activity_name",
                    "导出数据",
                    "activity_state",
                    "导出成功",
                    "object_string",
                    "血糖",
                    "object_string2",
                    binding.level.text.toString(),
                    "object_num4",
                    sugarValue.toString()
                )
            } else { // 导出数据失败事件
                TrackEventHelper.track(
                    "app_activity",
                    "activity_name",
                    "导出数据",
                    "activity_state",
                    "导出失败",
                    "object_string",
                    "血糖"
                )
            }
        }
    }
}
