/*
 * Shows a paged history of blood pressure or blood sugar records, using the Type passed in the
 * intent. initView picks the item layout for that type, builds the adapter and adds a footer whose
 * "more" button pages in further records. initData asks RecordRepository for a LiveData of
 * records: a time range when both bounds are given, otherwise all records. Each emission stores
 * the full list in records and shows the first page. loadMore appends the next slice, and
 * updateEmptyState switches between the empty view and the list and shows or hides the footer.
 * Tapping a row opens the matching detail screen with the record's fields as extras.
 */
package com.template.pressure.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blizzard.tool.base.activity.AbstractActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.template.pressure.R
import com.template.pressure.databinding.ActivityHistoryDataBinding
import com.template.pressure.utils.Type
import kotlinx.coroutines.launch
import unnamed.DateRangeUtil
import unnamed.DispatcherProvider
import unnamed.LevelFormatter
import unnamed.PressureRecord
import unnamed.RecordBase
import unnamed.RecordRepository
import unnamed.SugarRecord
import unnamed.WindowHelper

class HistoryDataActivity : AbstractActivity<ActivityHistoryDataBinding>() {
    
    /**
     * Stays null when the intent has no "type" extra. initView and initData both stop early in
     * that case, so adapter and footView are never set.
     */
    private var type: Type? = null
    /**
     * Zero means no bound was passed. The range query is used only when both startTime and endTime
     * are non-zero.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    private lateinit var adapter: BaseQuickAdapter<RecordBase, BaseViewHolder>
    /**
     * The full list from the latest LiveData emission, or null when that emission was empty. The
     * adapter holds only its first visibleCount items.
     */
    private var records: List<RecordBase>? = null
    /**
     * How many leading records are on screen. It is also the index of the next record loadMore
     * takes.
     */
    private var visibleCount = 0
    /**
     * With 14 records the list shows 6, then 12 after one "more", then 14 after a second.
     */
    private val pageSize = 6
    private lateinit var footView: View
    
    override fun inflateBinding(inflater: LayoutInflater): ActivityHistoryDataBinding {
        return ActivityHistoryDataBinding.inflate(inflater)
    }
    
    override fun initView() {
        WindowHelper.setStatusBarStyle(this, false)
        type = intent.getSerializableExtra("type") as Type?
        val currentType = type ?: return
        
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        // 根据type选择列表项布局
        val layoutRes: Int =
            when (currentType) {
                Type.PRESSURE -> R.layout.pressure_history_item
                Type.SUGAR -> R.layout.sugar_history_item
            }
        // 设置Adapter
        adapter =
            object : BaseQuickAdapter<RecordBase, BaseViewHolder>(layoutRes) {
                // Fills the row by the record's runtime class. tvSs holds the systolic value for
                // pressure rows and the single reading for sugar rows, and only pressure rows set
                // tvSz.
                override fun convert(
                    holder: BaseViewHolder,
                    data: RecordBase,
                ) {
                    val context: Context = this@HistoryDataActivity.applicationContext
                    if (data is PressureRecord) {
                        holder.setText(R.id.tvName, LevelFormatter.pressureLevelText(context, data.level))
                        holder.setText(R.id.tvDate, DateRangeUtil.formatDate(data.time))
                        holder.setText(R.id.tvSs, data.contraction.toString())
                        holder.setText(R.id.tvSz, data.diastolic.toString())
                    }
                    if (data is SugarRecord) {
                        holder.setText(R.id.tvName, LevelFormatter.sugarLevelText(context, data.level))
                        holder.setText(R.id.tvDate, DateRangeUtil.formatDate(data.time))
                        holder.setText(R.id.tvSs, data.value.toString())
                    }
                }
            }

        // 初始化 ListFooter
        footView = layoutInflater.inflate(R.layout.foot_view, null)
        // The safe call means a footer layout without a "more" view gets no click handler.
        footView.findViewById<TextView>(R.id.more)?.setOnClickListener {
            loadMore()
        }
        // The footer is kept across setList calls, and updateEmptyState only toggles its
        // visibility.
        adapter.addFooterView(footView)

        // 绑定 Adapter
        binding.recyclerView.adapter = adapter
        // 设置列表项点击事件
        adapter.setOnItemClickListener { adapter, view, position -> onItemClick(currentType, adapter, view, position) }
    }

    private fun onItemClick(
        type: Type,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // The row is cast to the class that matches the screen's type. The record's fields are
        // added only when the item is non-null, and "isClick" is always sent as false.
        if (type == Type.PRESSURE) {
            val pressureRecord = adapter.getItem(position) as PressureRecord?
            val pressureIntent = Intent()
            pressureIntent.putExtra("isClick", false)
            pressureIntent.setClass(this@HistoryDataActivity, SelectPressureDataActivity::class.java)
            if (pressureRecord != null) {
                pressureIntent.putExtra("id", pressureRecord.id)
                pressureIntent.putExtra("contraction", pressureRecord.contraction)
                pressureIntent.putExtra("diastolic", pressureRecord.diastolic)
                pressureIntent.putExtra("level", pressureRecord.level)
                pressureIntent.putExtra("time", pressureRecord.time)
            }
            startActivity(pressureIntent)
        }
        if (type == Type.SUGAR) {
            val sugarRecord = adapter.getItem(position) as SugarRecord?
            val sugarIntent = Intent()
            sugarIntent.putExtra("isClick", false)
            sugarIntent.setClass(this@HistoryDataActivity, SelectSugarDataActivity::class.java)
            if (sugarRecord != null) {
                sugarIntent.putExtra("id", sugarRecord.id)
                sugarIntent.putExtra("value", sugarRecord.value)
                sugarIntent.putExtra("level", sugarRecord.level)
                sugarIntent.putExtra("time", sugarRecord.time)
            }
            startActivity(sugarIntent)
        }
    }

    private fun loadMore() {
        // Nothing can be paged before the first non-empty emission, or after an empty one.
        if (records.isNullOrEmpty()) {
            return
        }
        val fromIndex = visibleCount
        // With 14 records and visibleCount 12, toIndex is 14 and two rows are appended. When every
        // record is shown, the slice is empty and nothing is inserted.
        val toIndex = minOf(visibleCount + pageSize, records!!.size)
        val newItems = records!!.subList(fromIndex, toIndex)
        // Copies the adapter's current rows, appends the slice and sets the list back. The insert
        // notification covers the range that starts at the old size.
        val mutableList: MutableList<RecordBase> = adapter.data.toMutableList()
        val oldSize = mutableList.size
        mutableList.addAll(newItems)
        adapter.setList(mutableList)
        adapter.notifyItemRangeInserted(oldSize, newItems.size)
        // Moves the paging cursor past the rows just shown.
        visibleCount = toIndex
        // 更新状态
        updateEmptyState()
    }

    /**
     * The isInitialized checks matter because initView can return before footView is inflated.
     */
    private fun updateEmptyState() {
        if (records.isNullOrEmpty()) {
            // 显示空状态，隐藏列表和FooterView
            binding.emptyView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            if (::footView.isInitialized) {
                footView.visibility = View.GONE
            }
        } else {
            // 隐藏空状态，显示列表
            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE

            // 控制FooterView显示：还有数据未展示时显示，展示完成时隐藏
            if (::footView.isInitialized) {
                // The footer stays visible only while unseen records remain, for example at 12 of
                // 14 but not at 14 of 14.
                footView.visibility = if (visibleCount < records!!.size) View.VISIBLE else View.GONE
            }
        }
    }

    override fun initData() {
        if (type == null) {
            return
        }
        startTime = intent.getLongExtra("startTime", 0)
        endTime = intent.getLongExtra("endTime", 0)

        lifecycleScope.launch(DispatcherProvider.main()) {
            // 根据时间范围获取记录（如果时间参数有效），否则获取全部记录
            val recordsLiveData =
                if (startTime != 0L && endTime != 0L) {
                    // type was checked non-null at the top of initData.
                    fetchRecordsInRange(startTime, endTime, type!!)
                } else {
                    fetchAllRecords()
                }

            // Every emission replaces records and resets paging to the first page. Any rows added
            // with "more" are dropped when the repository emits again.
            recordsLiveData.observe(this@HistoryDataActivity) { list: List<RecordBase>? ->
                if (list.isNullOrEmpty()) {
                    // 销毁之前的列表
                    visibleCount = 0
                    records = null
                    updateEmptyState()
                } else {
                    records = list
                    // 重置并应用首批数据
                    visibleCount = minOf(pageSize, list.size)
                    // Replaces the adapter's rows with the first visibleCount records.
                    adapter.setList(records!!.take(visibleCount))
                    updateEmptyState()
                }
            }
        }

        binding.btnBack
            .setOnClickListener {
                finish()
            }
    }

    /**
     * 协程包装函数：获取当前类型的所有记录
     *
     * @return LiveData<List<RecordBase>> 包含所有记录的LiveData
     */
    private suspend fun fetchAllRecords(): LiveData<List<RecordBase>> {
        val repository = RecordRepository.getInstance(this)
        // Relies on the non-null type check in initData.
        return repository.getRecords(type!!)
    }

    /**
     * 协程包装函数：根据时间范围获取记录
     *
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @param type 记录类型，用于过滤记录
     * @return LiveData<List<RecordBase>> 包含指定时间范围内记录的LiveData
     */
    private suspend fun fetchRecordsInRange(
        startTime: Long,
        endTime: Long,
        type: Type,
    ): LiveData<List<RecordBase>> {
        val repository = RecordRepository.getInstance(this)
        return repository.getRecordsInRange(startTime, endTime, type)
    }
}
