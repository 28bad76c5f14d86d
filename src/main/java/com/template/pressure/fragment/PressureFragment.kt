/*
 * Runs the blood pressure home screen. On the first lazy fetch it binds the views, wires the
 * clicks, and observes two record streams. All pressure records fill the calendar month pages and
 * the latest-measurement card. Today's range fills the today card and sets the level colours.
 * Shared fields link the parts: records feeds month pages when the pager turns, latestRecord gates
 * the recent-measurement button, and startTime/endTime cache today's range so it is only
 * re-queried when the day changes. The VIP tip's visibility depends on the lastCloseTime
 * preference, VIP status, and a delayed main-thread re-show.
 */
package com.template.pressure.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.jbase.base.fragment.LayoutBaseFragment
import com.jbase.base.utils.YangWangAdHelper
import com.jbase.base.view.calendarview.Calendar
import com.jbase.base.view.calendarview.CalendarView
import com.template.pressure.R
import com.template.pressure.activity.FistActivity
import com.template.pressure.activity.HistoryDataActivity
import com.template.pressure.activity.KnowActivity
import com.template.pressure.activity.SelectPressureDataActivity
import com.template.pressure.databinding.FragmentPressureBinding
import com.template.pressure.utils.BloodPressureLevel
import com.template.pressure.utils.Type
import com.template.pressure.view.calendar.CustomMonthView
import com.xiang.yun.major.adcore.web.XYWebActivity
import unnamed.ActionLogger
import unnamed.AdListenerAdapter
import unnamed.AdManager
import unnamed.AdSwitchChecker
import unnamed.AppConfigChecker
import unnamed.BloodPressureBoardDialog
import unnamed.DateRangeUtil
import unnamed.DispatcherProvider
import unnamed.H5UrlBuilder
import unnamed.LevelFormatter
import unnamed.MessageBus
import unnamed.PreferenceStore
import unnamed.PressureRecord
import unnamed.RecordBase
import unnamed.RecordRepository
import unnamed.TrackEventHelper
import unnamed.VipManager
import kotlinx.coroutines.launch

@Route(path = "/variant/PressureFragment")
class PressureFragment : LayoutBaseFragment() {

    companion object {
        /**
         * 15 × 60 × 1000 = 900,000 ms. One window shared by onResume, updateVipVisibility and
         * onCloseTipClick, so a closed tip stays hidden for this long.
         */
        private const val TIP_INTERVAL_MILLIS = 15 * 60 * 1000L
    }

    private lateinit var binding: FragmentPressureBinding
    /**
     * Latest list emitted by fetchRecords, or null before the first emission. The month pager
     * passes it to each newly selected page.
     */
    private var records: List<RecordBase>? = null
    /**
     * Set to records[0] by updateRecords, or null when the list is empty. onRecentClick refuses to
     * navigate while it is null.
     */
    private var latestRecord: PressureRecord? = null
    /**
     * Kept so the next day's query can detach observers from the previous day's LiveData;
     * otherwise both would keep writing the today card.
     */
    private var todayLiveData: LiveData<List<RecordBase>>? = null
    /**
     * Only used for the delayed showTip post; its pending callbacks are cleared in onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.fragment_pressure
    }

    /**
     * The order matters: initBinding must run first because every later step reads binding, and
     * initData triggers the first today query through updateTodayData.
     */
    override fun lazyFetchData() {
        super.lazyFetchData()
        initBinding()
        bindClickListeners()
        initData()
        registerVipListener()
        showGuideIfFirst()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending showTip so it cannot touch the tip layout after this view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // onResume can run before lazyFetchData has created binding, so nothing here may touch
        // views until then.
        if (!this::binding.isInitialized) return

        // The isFirst preference defaults to true, so the add button stays hidden until something
        // else stores false.
        val shouldHideAdd = isFirstLaunch()
        binding.addButton.visibility = if (shouldHideAdd) View.GONE else View.VISIBLE

        // A missing value reads as 0, so the difference far exceeds the interval and a non-VIP
        // user sees the tip. onResume only ever shows the tip, never hides it.
        val lastCloseTime = PreferenceStore.getLong("lastCloseTime", 0L)
        val currentTime = System.currentTimeMillis()

        // 距上次关闭超过 15 分钟且非 VIP 时重新显示提示框
        if (currentTime - lastCloseTime > TIP_INTERVAL_MILLIS && !VipManager.isVip()) {
            binding.tipLayout.visibility = View.VISIBLE
        }

        // 更新今日数据
        updateTodayData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // An ad is requested only when ads are enabled, the page is visible and the hot-launch
        // flag is set. Loading, clicking or closing the ad clears the flag; if none of these
        // fires, the next visible call tries again.
        val isHotLaunch = PreferenceStore.getBoolean("isHotLaunch")
        if (AdSwitchChecker.isAdEnabled() && isVisibleToUser && isHotLaunch) {
            YangWangAdHelper.load("I", object : AdListenerAdapter() {
                override fun onAdLoaded() {
                    PreferenceStore.putBoolean("isHotLaunch", false)
                }

                override fun onAdClicked() {
                    PreferenceStore.putBoolean("isHotLaunch", false)
                }

                override fun onAdClosed() {
                    PreferenceStore.putBoolean("isHotLaunch", false)
                }
            })
        }
    }

    // 监听 VIP 状态变化并更新显示
    private fun registerVipListener() {
        // Bound to this fragment's lifecycle; the message payload is ignored and the tip is simply
        // re-evaluated.
        MessageBus.observe<String>("KEY_VIP_STATE_CHANGED", this) { onVipStateChanged(it) }

        if (AppConfigChecker.shouldPreload())
            // Preloads with no listener, only when the app config asks for it.
            AdManager.preload(null)

        updateVipVisibility()
    }

    private fun onVipStateChanged(value: String?) {
        updateVipVisibility()
    }

    // 更新 VIP 入口显示
    private fun updateVipVisibility() {
        // As in onResume, a tip closed less than TIP_INTERVAL_MILLIS ago stays hidden.
        if (VipManager.isVip() || System.currentTimeMillis() - PreferenceStore.getLong("lastCloseTime", 0L) <= TIP_INTERVAL_MILLIS) {
            binding.tipLayout.visibility = View.GONE
        } else {
            binding.tipLayout.visibility = View.VISIBLE
        }
    }

    // 显示新手引导（首次启动时）
    private fun showGuideIfFirst() {
        // Runs once per lazy fetch; nothing here clears the isFirst preference.
        if (isFirstLaunch()) {
            val intent = Intent().apply {
                setClass(requireActivity(), FistActivity::class.java)
            }
            startActivity(intent)
        }
    }

    // 判断是否为首次启动应用
    private fun isFirstLaunch(): Boolean {
        return PreferenceStore.getBoolean("isFirst", true)
    }

    // 初始化 ViewBinding
    private fun initBinding() {
        binding = FragmentPressureBinding.bind(mRootView)
        binding.calendarView.setup()
    }

    // 绑定各个按钮的点击事件
    private fun bindClickListeners() {
        binding.addButton.setOnClickListener { onAddClick(it) }
        binding.recentButton.setOnClickListener { onRecentClick(it) }
        binding.calendarView.setOnCalendarSelectListener(object :
            CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                // Only user taps navigate; selections made by the calendar itself pass isClick =
                // false and are ignored.
                if (isClick) {
                    // 数据埋点
                    TrackEventHelper.track("page_click", "page_name", "血压")
                    TrackEventHelper.track(
                        "app_activity", "activity_name", "查看", "activity_state",
                        "点击选择日期", "object_string", "血压"
                    )
                    val year = calendar.year
                    // The calendar's month is one-based and is passed one lower, so a cell in
                    // month 3 queries getDayRange(year, 2, day).
                    val month = calendar.month - 1
                    val day = calendar.day
                    // The range's first and second values become the startTime and endTime extras
                    // for the history screen.
                    val dateRange = DateRangeUtil.getDayRange(year, month, day)
                    val intent = Intent().apply {
                        setClass(requireActivity(), HistoryDataActivity::class.java)
                        putExtra("startTime", dateRange.first)
                        putExtra("endTime", dateRange.second)
                        putExtra("type", Type.PRESSURE)
                    }
                    startActivity(intent)
                }
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

        })
        binding.moreText.setOnClickListener { onHistoryClick(it) }
        binding.knowButton.setOnClickListener { onKnowClick(it) }
        binding.boardButton.setOnClickListener { onBloodPressureBoardClick(it) }
        binding.calendarView.monthViewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Month pages are looked up by tag equal to their pager position, and the cached
            // records are pushed into the page just selected. The records may still be null before
            // the first load.
            override fun onPageSelected(position: Int) {
                (binding.calendarView.monthViewPager.findViewWithTag(position) as CustomMonthView).setData(
                    records
                )
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Keeps the title in the same year/month format that initData writes on start.
        binding.calendarView.setOnMonthChangeListener { year, month ->
            updateMonthTitle(year, month)
        }
        binding.vipEntry.setOnClickListener { onVipEntryClick(it) }
        binding.closeTipButton.setOnClickListener { onCloseTipClick(it) }
    }

    // 日期变化时重新查询并显示今日测量数据
    @SuppressLint("SetTextI18n")
    private fun updateTodayData() {
        val range = DateRangeUtil.getTodayRange()
        // The initial 0L values always differ, which forces the first query. Later resumes on the
        // same day skip the query, and a new day triggers a fresh subscription.
        if (startTime != range.first || endTime != range.second) {
            startTime = range.first
            endTime = range.second
            lifecycleScope.launch(DispatcherProvider.main()) {
                // Detaching first ensures only the new day's LiveData updates the today card.
                todayLiveData?.removeObservers(viewLifecycleOwner)
                val liveData = fetchRangeData(startTime, endTime)
                todayLiveData = liveData
                liveData.observe(viewLifecycleOwner) { records ->
                    if (records.isEmpty()) {
                        binding.todaySystolicText.text = "--"
                        binding.todayDiastolicText.text = "--"
                        binding.todayLevelText.text = "暂无数据"
                        binding.todayHintText.text = "快去记录吧！"
                    } else {
                        // The last element of the list is shown as today's reading. Its level also
                        // drives applyLevelStyle, so this observer and updateRecords both set the
                        // colours, and whichever emits later wins.
                        val last = records.last() as PressureRecord?
                        last?.apply {
                            binding.todaySystolicText.text = getContraction().toString()
                            binding.todayDiastolicText.text = getDiastolic().toString()
                            binding.todayLevelText.text =
                                LevelFormatter.pressureLevelText(requireActivity().applicationContext, getLevel())
                            binding.todayHintText.text =
                                LevelFormatter.levelHint(requireActivity().applicationContext, getLevel())
                            applyLevelStyle(getLevel())
                        }
                    }
                }
            }
        }
    }

    // 点击添加按钮跳转
    fun onAddClick(view: View) {
        val intent = Intent().apply {
            setClass(requireActivity(), SelectPressureDataActivity::class.java)
            putExtra("isClick", true)
        }
        startActivity(intent)
        ActionLogger.log("C")
        TrackEventHelper.track("page_click", "page_name", "血压", "ck_module", "添加数据")
    }

    // 跳转到 VIP 页面
    fun onVipEntryClick(view: View) {
        // Opens the VIP page full screen without header or title. The open_entrance query
        // parameter is appended directly after the built URL, which is requested with a trailing
        // "?".
        val intent = Intent(requireActivity(), XYWebActivity::class.java).apply {
            putExtra("withHead", false)
            putExtra("showTitle", false)
            putExtra("isFullScreen", true)
            putExtra(
                "htmlUrl",
                H5UrlBuilder.build("tool_frontend_service/bloodPressure/vip?") + "open_entrance=血压"
            )
        }
        startActivity(intent)
    }

    // 关闭提示布局
    fun onCloseTipClick(view: View) {
        binding.tipLayout.visibility = View.GONE

        // 记录新的关闭时间戳，15 分钟后重新显示
        PreferenceStore.putLong("lastCloseTime", System.currentTimeMillis())
        // After 900,000 ms showTip re-checks VIP before showing anything. The post is cancelled if
        // the view is destroyed first.
        handler.postDelayed({ showTip() }, TIP_INTERVAL_MILLIS)
    }

    // 查看最近测量结果跳转到编辑页面
    fun onRecentClick(view: View) {
        TrackEventHelper.track("page_click", "page_name", "血压", "ck_module", "最近测量")
        // latestRecord is null both when no records exist and before the first emission, so both
        // cases show the toast.
        if (latestRecord == null) {
            Toast.makeText(
                requireActivity(),
                "暂无最近测量数据哦，快去记录吧！",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val intent = Intent().apply {
            setClass(requireActivity(), SelectPressureDataActivity::class.java)
            // Sends isClick = false together with the latest record's id, values, level and time.
            // onAddClick instead sends true with no record fields.
            putExtra("isClick", false)
            latestRecord?.apply {
                putExtra("id", getId())
                putExtra("contraction", getContraction())
                putExtra("diastolic", getDiastolic())
                putExtra("level", getLevel())
                putExtra("time", getTime())
            }
        }
        startActivity(intent)
    }

    // 查看历史血压跳转到历史页面
    fun onHistoryClick(view: View) {
        val intent = Intent().apply {
            setClass(requireActivity(), HistoryDataActivity::class.java)
            putExtra("type", Type.PRESSURE)
        }
        startActivity(intent)
        TrackEventHelper.track("page_click", "page_name", "血压", "ck_module", "查看更多")
    }

    // 跳转到知识科普页面
    fun onKnowClick(view: View) {
        val intent = Intent(context, KnowActivity::class.java).apply {
            putExtra("index", 0)
        }
        startActivity(intent)
    }

    // 打开血压看板对话框
    fun onBloodPressureBoardClick(view: View) {
        BloodPressureBoardDialog(requireActivity(), R.layout.dialog_blood_press_board).show()
    }

    // 非 VIP 时显示提示信息
    private fun showTip() {
        // VIP is checked when the delayed post fires, not when the tip was closed.
        if (!VipManager.isVip()) {
            binding.tipLayout.visibility = View.VISIBLE
        }
    }

    // 根据血压等级设置样式
    private fun applyLevelStyle(value: Int) {
        // Maps a level to a matching level background, board drawable and "more" text colour. Any
        // unmatched value, including the -1 used for an empty list, takes the same style as LOW.
        when (value) {
            BloodPressureLevel.IDEAl.level -> {
                binding.levelBackground.setBackgroundResource(R.drawable.bg_color8)
                binding.boardBackground.setBackgroundResource(R.drawable.p_board8)
                binding.moreText.setTextColor(resources.getColor(R.color.pressure_dark_green))
            }

            BloodPressureLevel.LOW.level -> {
                binding.levelBackground.setBackgroundResource(R.drawable.bg_color1)
                binding.boardBackground.setBackgroundResource(R.drawable.p_board1)
                binding.moreText.setTextColor(resources.getColor(R.color.pressure_blue))
            }

            BloodPressureLevel.NORMAL.level -> {
                binding.levelBackground.setBackgroundResource(R.drawable.bg_color2)
                binding.boardBackground.setBackgroundResource(R.drawable.p_board2)
                binding.moreText.setTextColor(resources.getColor(R.color.pressure_green))
            }

            BloodPressureLevel.MILD.level -> {
                binding.levelBackground.setBackgroundResource(R.drawable.bg_color4)
                binding.boardBackground.setBackgroundResource(R.drawable.p_board4)
                binding.moreText.setTextColor(resources.getColor(R.color.pressure_aurantium))
            }

            BloodPressureLevel.MODERATE.level -> {
                binding.levelBackground.setBackgroundResource(R.drawable.bg_color5)
                binding.boardBackground.setBackgroundResource(R.drawable.p_board5)
                binding.moreText.setTextColor(resources.getColor(R.color.pressure_orange))
            }

            BloodPressureLevel.CRITICAL.level -> {
                binding.levelBackground.setBackgroundResource(R.drawable.bg_color6)
                binding.boardBackground.setBackgroundResource(R.drawable.p_board6)
                binding.moreText.setTextColor(resources.getColor(R.color.pressure_red))
            }

            else -> {
                binding.levelBackground.setBackgroundResource(R.drawable.bg_color1)
                binding.boardBackground.setBackgroundResource(R.drawable.p_board1)
                binding.moreText.setTextColor(resources.getColor(R.color.pressure_blue))
            }
        }
    }

    // 加载血压记录数据
    private fun initData() {
        // Observed with viewLifecycleOwner, so every emission re-runs updateRecords until the view
        // is destroyed.
        lifecycleScope.launch(DispatcherProvider.main()) {
            val liveData = fetchRecords()
            liveData.observe(viewLifecycleOwner) { records ->
                updateRecords(records)
            }
        }

        // Today's date and the calendar's current year and month are written immediately, before
        // any record data arrives.
        binding.todayDateText.text = DateRangeUtil.getTodayText()
        binding.monthTitle.text =
            "${binding.calendarView.curYear}年${binding.calendarView.curMonth}月"
        // First today query; startTime and endTime are still 0 here, so the query always runs.
        updateTodayData()
    }

    @SuppressLint("SetTextI18n")
    private fun updateRecords(records: List<RecordBase>) {
        this.records = records
        // The visible month page is found by a tag equal to the pager's current item, the same
        // lookup the page-change listener uses.
        val customMonthView =
            binding.calendarView.monthViewPager
                .findViewWithTag(binding.calendarView.monthViewPager.currentItem) as CustomMonthView
        customMonthView.setData(this.records)
        if (records.isEmpty()) {
            binding.recordLevelText.text = "暂无数据"
            binding.recordDateText.text = "--"
            binding.recordSystolicText.text = "--"
            binding.recordDiastolicText.text = "--"
            latestRecord = null
            // -1 matches no level, so the else branch resets the colours to the LOW style.
            applyLevelStyle(-1)
        } else {
            // The first element is taken as the most recent record; the ordering comes from the
            // repository query. It fills the latest card and becomes the target of the
            // recent-measurement button.
            val last = records[0] as PressureRecord?
            latestRecord = last
            last?.apply {
                binding.recordLevelText.text =
                    LevelFormatter.pressureLevelText(requireActivity().applicationContext, getLevel())
                binding.recordDateText.text = DateRangeUtil.formatDateTime(getTime())
                binding.recordSystolicText.text = getContraction().toString()
                binding.recordDiastolicText.text = getDiastolic().toString()
            }
        }
    }

    private suspend fun fetchRecords(): LiveData<List<RecordBase>> {
        return RecordRepository.getInstance(requireActivity()).getRecords(Type.PRESSURE)
    }

    // 根据日期范围获取数据
    private suspend fun fetchRangeData(
        startTime: Long,
        endTime: Long
    ): LiveData<List<RecordBase>> {
        return RecordRepository.getInstance(requireActivity().applicationContext).getRecordsInRange(
            startTime,
            endTime,
            Type.PRESSURE
        )
    }

    // 根据月份变化更新日历标题
    @SuppressLint("SetTextI18n")
    private fun updateMonthTitle(year: Int, month: Int) {
        // Year and month are shown exactly as passed, without padding, e.g. month 4 gives "4月".
        binding.monthTitle.text = "$year" + "年$month" + "月"
    }

    /**
     * Cached start and end of today's range. 0 means no query has run yet; updateTodayData
     * compares against these to decide whether to re-query.
     */
    private var startTime = 0L
    private var endTime = 0L
}
