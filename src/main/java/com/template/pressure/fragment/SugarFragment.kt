/*
 * Runs the blood sugar tab: it fills a month calendar page and a latest-record panel from all
 * sugar records, fills today's latest-reading panel with a level color, and shows a tip banner to
 * non-VIP users. Setup happens once in lazyFetchData, and bindViews must run first because every
 * later step reads binding. Two LiveData streams feed the screen: all sugar records go to
 * showRecords, which caches them in records for month pages selected later, and today's range
 * feeds the reading panel. The banner depends on VIP state and the "lastCloseTime" preference, and
 * is checked on resume, on VIP-change messages and after a delayed post. Taps open other screens
 * and send tracking events.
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
import com.jbase.base.view.calendarview.Calendar
import com.jbase.base.view.calendarview.CalendarView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.template.pressure.R
import com.template.pressure.activity.HistoryDataActivity
import com.template.pressure.activity.KnowActivity
import com.template.pressure.activity.SelectSugarDataActivity
import com.template.pressure.databinding.FragmentSugarBinding
import com.template.pressure.utils.SugLevel
import com.template.pressure.utils.Type
import com.template.pressure.view.calendar.CustomSugarMonthView
import com.xiang.yun.major.adcore.web.XYWebActivity
import unnamed.ActionLogger
import unnamed.AdManager
import unnamed.AppConfigChecker
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider
import unnamed.DateRangeUtil
import unnamed.H5UrlBuilder
import unnamed.LevelFormatter
import unnamed.MessageBus
import unnamed.PreferenceStore
import unnamed.RecordBase
import unnamed.RecordRepository
import unnamed.SugarRecord
import unnamed.TrackEventHelper
import unnamed.TypePickerDialog
import unnamed.VipManager

@Route(path = "/variant/SugarFragment")
class SugarFragment : LayoutBaseFragment() {
    /**
     * Assigned in bindViews; onResume checks isInitialized because it can run before lazyFetchData
     * has bound the views.
     */
    private lateinit var binding: FragmentSugarBinding
    /**
     * Set from the first element of the full record list in showRecords and reset to null when
     * that list is empty; onLatestClick reads it to choose between a toast and the edit screen.
     */
    private var latestRecord: SugarRecord? = null
    /**
     * Main-looper handler for the delayed tip re-show; onDestroyView clears it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Cached so onPageSelected can hand a newly selected month page the same list; it stays null
     * until the first emission, and null is then passed to setData.
     */
    private var records: List<RecordBase>? = null
    /**
     * Replaced whenever today's range changes; the old stream's observers are removed first, so
     * only the current day updates the panel.
     */
    lateinit var todayLiveData: LiveData<List<RecordBase>>
    /**
     * Range queried last time; both start at 0, so the first refresh always queries unless today's
     * range were exactly 0 to 0.
     */
    private var rangeStart = 0L
    private var rangeEnd = 0L

    /**
     * The order matters: binding is created first, then listeners, data and the VIP listener, all
     * of which use it.
     */
    override fun lazyFetchData() {
        super.lazyFetchData()
        bindViews()
        initListeners()
        initData()
        setupVipListener()
    }

    override fun onResume() {
        super.onResume()
        if (!this::binding.isInitialized) return
        val lastCloseTime = PreferenceStore.getLong("lastCloseTime", 0L)
        // The limit is 15 × 60 × 1000 = 900000 ms, so a tip closed at time T shows again on a
        // resume at T + 900001. If the tip was never closed, lastCloseTime is 0 and the difference
        // is the whole epoch time, so non-VIP users see it. This branch only shows the tip; hiding
        // is left to updateVipTip and onTipCloseClick.
        if (System.currentTimeMillis() - lastCloseTime > 15 * 60 * 1000L && !VipManager.isVip()) {
            binding.tipView.visibility = View.VISIBLE
        }
        // Returns early unless the day has changed, so a resume on the same day does not subscribe
        // again.
        refreshTodayRecord()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sugar
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending showTipView posted by onTipCloseClick; onResume applies the rule again.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun bindViews() {
        binding = FragmentSugarBinding.bind(mRootView)
        binding.calendarView.setup()

    }

    private fun setupVipListener() {
        // The subscription is tied to this fragment's lifecycle; the string payload is passed on,
        // but updateVipTip reads VipManager instead.
        MessageBus.observe<String>("KEY_VIP_STATE_CHANGED", this) {
            onVipStateChanged(it)
        }

        if (AppConfigChecker.shouldPreload()) {
            AdManager.preload(null)
        }
        // Sets the banner once at setup, before any VIP message arrives.
        updateVipTip()
    }

    private fun updateVipTip() {
        // A tip closed less than 15 minutes ago stays hidden, as in onResume.
        if (VipManager.isVip() || System.currentTimeMillis() - PreferenceStore.getLong("lastCloseTime", 0L) <= 15 * 60 * 1000L) {
            binding.tipView.visibility = View.GONE
        } else {
            binding.tipView.visibility = View.VISIBLE
        }
    }

    private fun onVipStateChanged(state: String) {
        updateVipTip()
    }

    private fun initData() {
        // The repository call is a suspend function, so it runs in a coroutine on the main
        // dispatcher, where LiveData.observe must be called.
        CoroutineLauncher.launch(lifecycleScope, DispatcherProvider.main()) {
            val dataLiveData = fetchRecordLiveData()
            // Tied to viewLifecycleOwner, so updates stop when the view is destroyed.
            dataLiveData.observe(viewLifecycleOwner) { data ->
                showRecords(data)
            }
        }
        binding.dateText.text = DateRangeUtil.getTodayText()
        // Header is year, 年, month, 月, with no zero padding, so month 7 reads 7月; onMonthChanged
        // keeps the same format.
        binding.yearMonthText.text = binding.calendarView.curYear.toString() + "年" + binding.calendarView.curMonth + "月"
        refreshTodayRecord()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshTodayRecord() {
        val start = DateRangeUtil.getTodayRange().first
        val end = DateRangeUtil.getTodayRange().second
        // Same start and end means today's stream is already observed.
        if (rangeStart == start && rangeEnd == end) return
        // The fields are set before the coroutine runs, so a second call made during the fetch
        // returns at the check above.
        rangeStart = start
        rangeEnd = end
        CoroutineLauncher.launch(lifecycleScope, DispatcherProvider.main()) {
            if (::todayLiveData.isInitialized) {
                todayLiveData.removeObservers(viewLifecycleOwner)
            }
            todayLiveData = fetchRangeLiveData(rangeStart, rangeEnd)
            todayLiveData.observe(viewLifecycleOwner) { data ->
                if (data.isEmpty()) {
                    binding.latestValue.text = "--"
                    binding.latestLabel.text = "暂无数据"
                    binding.latestHint.text = "快去记录吧！"
                } else {
                    // Uses the last element of today's list, while showRecords uses the first
                    // element of the full list; which one is newest depends on the order the
                    // repository returns. The cast throws if an element is not a SugarRecord.
                    val latest = data[data.size - 1] as SugarRecord?
                    latest?.let {
                        binding.latestValue.text = it.value.toString()
                        binding.latestLabel.text = LevelFormatter.sugarLevelText(requireActivity().applicationContext, it.level)
                        binding.latestHint.text = LevelFormatter.levelHint(requireActivity().applicationContext, it.level)
                        // Colors change only when today has data; with an empty list the previous
                        // colors stay.
                        updateLevelColor(it.level)
                    }
                }
            }
        }
    }

    /**
     * Unlike fetchRangeLiveData, this passes the activity itself rather than its application
     * context.
     */
    private suspend fun fetchRecordLiveData() = RecordRepository
        .getInstance(requireActivity())
        .getRecords(Type.SUGAR)

    private suspend fun fetchRangeLiveData(startTime: Long, endTime: Long) = RecordRepository
        .getInstance(requireActivity().applicationContext)
        .getRecordsInRange(startTime, endTime, Type.SUGAR)

    @SuppressLint("SetTextI18n")
    fun showRecords(data: List<RecordBase>) {
        records = data
        // Month pages are tagged with their pager position, so this finds the page being shown.
        // This throws if no page carries that tag.
        val monthView = binding.calendarView.monthViewPager.findViewWithTag<CustomSugarMonthView>(binding.calendarView.monthViewPager.currentItem)
        // The page receives the full list, not only the records of its month.
        monthView.setData(data)
        if (data.isEmpty()) {
            binding.levelLabel.text = "暂无数据"
            binding.timeText.text = "--"
            binding.valueText.text = "--"
            // Clearing this makes onLatestClick show the toast.
            latestRecord = null
        } else {
            // Cast throws if the first element is not a SugarRecord.
            latestRecord = data[0] as SugarRecord?
            latestRecord?.let {
                val context = requireActivity().applicationContext
                binding.levelLabel.text = LevelFormatter.sugarLevelText(context, it.level)
                binding.timeText.text = DateRangeUtil.formatDateTime(it.time)
                binding.valueText.text = it.value.toString()
            }


        }

    }


    private fun initListeners() {
        binding.addButton.setOnClickListener { v -> onAddClick(v) }
        binding.knowButton.setOnClickListener { v -> onKnowClick(v) }
        binding.typeButton.setOnClickListener { v -> onTypeClick(v) }
        binding.latestButton.setOnClickListener { v -> onLatestClick(v) }
        // Selection also fires without a tap; the isClick check ensures that only a user tap opens
        // the history screen.
        binding.calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                if (isClick) {
                    TrackEventHelper.track("page_click", "page_name", "血糖")

                    TrackEventHelper.track(
                        "app_activity", "activity_name", "查看", "activity_state", "点击选择日期", "object_string", "血糖",

                        )
                    val year = calendar.year
                    val month = calendar.month
                    val day = calendar.day
                    // Calendar months are passed minus one, so a tap on month 3 asks for the range
                    // of month 2 in the utility's numbering.
                    val startTime = DateRangeUtil.getDayRange(year, month - 1, day).first
                    val endTime = DateRangeUtil.getDayRange(year, month - 1, day).second
                    val intent = Intent()
                    intent.setClass(requireActivity(), HistoryDataActivity::class.java)
                    // The day's start and end go to the history screen, together with the SUGAR
                    // type.
                    intent.putExtra("startTime", startTime)
                    intent.putExtra("endTime", endTime)
                    intent.putExtra("type", Type.SUGAR)
                    startActivity(intent)

                }
            }

            // Dates outside the calendar's range are ignored.
            override fun onCalendarOutOfRange(calendar: Calendar?) {}
        })

        binding.historyButton.setOnClickListener { v -> onHistoryClick(v) }

        binding.tipCloseButton.setOnClickListener { v -> onTipCloseClick(v) }
        binding.calendarView.monthViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Gives the page that just became current the cached list.
                binding.calendarView.monthViewPager.findViewWithTag<CustomSugarMonthView>(position).setData(records)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        binding.vipButton.setOnClickListener { v -> onVipClick(v) }
        // Only the header text changes; record data for the new page comes from onPageSelected.
        binding.calendarView.setOnMonthChangeListener { year, month -> onMonthChanged(year, month) }


    }

    private fun onMonthChanged(year: Int, month: Int) {
        binding.yearMonthText.text = year.toString() + "年" + month + "月"
    }

    /**
     * Each of the six known levels sets the background, the board and the history button color
     * together.
     */
    private fun updateLevelColor(level: Int) {
        if (level == SugLevel.LOW.level) {
            binding.levelBackground.setBackgroundResource(R.drawable.bg_color7)
            binding.levelBoard.setBackgroundResource(R.drawable.p_board7)
            binding.historyButton.setTextColor(resources.getColor(R.color.pressure_purple))
        } else if (level == SugLevel.NORMAL.level) {
            binding.levelBackground.setBackgroundResource(R.drawable.bg_color1)
            binding.levelBoard.setBackgroundResource(R.drawable.p_board1)
            binding.historyButton.setTextColor(resources.getColor(R.color.pressure_blue))

        } else if (level == SugLevel.IDEAl.level) {
            binding.levelBackground.setBackgroundResource(R.drawable.bg_color2)
            binding.levelBoard.setBackgroundResource(R.drawable.p_board2)
            binding.historyButton.setTextColor(resources.getColor(R.color.pressure_green))

        } else if (level == SugLevel.MILD.level) {
            binding.levelBackground.setBackgroundResource(R.drawable.bg_color8)
            binding.levelBoard.setBackgroundResource(R.drawable.p_board8)
            binding.historyButton.setTextColor(resources.getColor(R.color.pressure_dark_green))
        } else if (level == SugLevel.MODERATE.level) {
            binding.levelBackground.setBackgroundResource(R.drawable.bg_color3)
            binding.levelBoard.setBackgroundResource(R.drawable.p_board3)
            binding.historyButton.setTextColor(resources.getColor(R.color.pressure_yellow))
        } else if (level == SugLevel.CRITICAL.level) {
            binding.levelBackground.setBackgroundResource(R.drawable.bg_color6)
            binding.levelBoard.setBackgroundResource(R.drawable.p_board6)
            binding.historyButton.setTextColor(resources.getColor(R.color.pressure_red))
        } else {
            // 兜底：未知等级给一个默认样式
            binding.levelBackground.setBackgroundResource(R.drawable.bg_color1)
            binding.levelBoard.setBackgroundResource(R.drawable.p_board1)
            binding.historyButton.setTextColor(resources.getColor(R.color.pressure_blue))
        }

    }

    private fun onHistoryClick(v: View) {
        val intent = Intent()
        intent.setClass(requireActivity(), HistoryDataActivity::class.java)
        // No time range is sent here, unlike the calendar tap.
        intent.putExtra("type", Type.SUGAR)
        startActivity(intent)
        TrackEventHelper.track("page_click", "page_name", "血糖", "ck_module", "查看更多")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onAddClick(v: View) {
        val intent = Intent()
        intent.setClass(requireActivity(), SelectSugarDataActivity::class.java)
        // true opens the entry screen for a new record; onLatestClick sends false with the
        // record's fields.
        intent.putExtra("isClick", true)
        startActivity(intent)
        ActionLogger.log("C")
        TrackEventHelper.track("page_click", "page_name", "血糖", "ck_module", "添加数据")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onTipCloseClick(v: View) {
        binding.tipView.visibility = View.GONE
        // Stored so onResume and updateVipTip keep the tip hidden for 15 minutes even after the
        // fragment is rebuilt.
        PreferenceStore.putLong("lastCloseTime", System.currentTimeMillis())
        // Re-show after 900000 ms; if the view is destroyed first, onDestroyView removes this
        // post.
        mainHandler.postDelayed({ showTipView() }, 15 * 60 * 1000L)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun showTipView() {
        // VIP state is checked when the post fires, since it may have changed during the wait.
        if (!VipManager.isVip()) {
            binding.tipView.visibility = View.VISIBLE
        }
    }

    private fun onLatestClick(v: View) {
        TrackEventHelper.track("page_click", "page_name", "血糖", "ck_module", "最近测量")
        // With no record, the tap still goes to the click tracker before returning.
        if (latestRecord == null) {
            Toast.makeText(requireActivity(), "暂无最近测量数据哦，快去记录吧！", Toast.LENGTH_SHORT).show()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        val intent = Intent()
        intent.setClass(requireActivity(), SelectSugarDataActivity::class.java)
        intent.putExtra("isClick", false)
        // The let re-reads the var, so the intent is started only while a record is still set.
        latestRecord?.let {
            intent.putExtra("id", it.id)
            intent.putExtra("value", it.value)
            intent.putExtra("level", it.level)
            intent.putExtra("time", it.time)
            startActivity(intent)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onTypeClick(v: View) {
        TypePickerDialog(requireActivity(), R.layout.dialog_blood_sugar_types).show()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onKnowClick(v: View) {
        val intent = Intent(context, KnowActivity::class.java)
        intent.putExtra("index", 1)
        startActivity(intent)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onVipClick(v: View) {
        val intent = Intent(requireActivity(), XYWebActivity::class.java)
        intent.putExtra("withHead", false)
        intent.putExtra("showTitle", false)
        intent.putExtra("isFullScreen", true)
        // The built URL is followed directly by the open_entrance parameter, with nothing in
        // between.
        intent.putExtra("htmlUrl", H5UrlBuilder.build("tool_frontend_service/bloodPressure/vip?") + "open_entrance=血糖")
        startActivity(intent)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
