/*
 * Lets the user pick a class start time on a date chosen beforehand, for a booking made on someone
 * else's behalf. The caller first supplies a callback, the date and a booking request. When data()
 * runs, it builds four period tabs once, reads the club's slot length, then asks the presenter for
 * that day's unavailable ranges. onUnavailableTime or onFailed then builds a grid of fixed-length
 * slots for the day, disabling past slots and any slot whose lesson would run into an unavailable
 * range. The tabs and the grid follow each other through indexSelectedTabPeriod, and tapping a
 * slot fills pairSelectedTime, which submit passes to the callback.
 */
package com.dorritix.gym.ui.work.coach.reserve

import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.GzPair
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson
import com.dorritix.gym.bean.work.DateItem
import com.dorritix.gym.bean.work.IRLSUnavailableTime
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils
import kotlinx.android.synthetic.main.fm_dialog_instead_reserve_lesson_select_time.*
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * 代约课-选择上课时间
 *
 */
class FmDialogInsteadReserveSelectTime :
    BaseKtLazyWithHiddenFragment(), IMWIRUnavailableTime {

    /**
     * Position of the highlighted period tab, from 0 to 3; it matches DateItem.tabIndex.
     */
    var indexSelectedTabPeriod: Int = 0
    private var isInitView = false
    /**
     * 0 means no date was set, and data() then shows nothing and fetches nothing.
     */
    private var preSelectedDate: Long = 0L
    /**
     * Position in dataContTime of the tapped slot; -1 means none is selected.
     */
    var indexSelectedTime: Int = -1
    var buffer: ReqInsteadReserveLesson? = null
    var dataContTime = arrayListOf<DateItem>()
    /**
     * Start and end of the chosen lesson in epoch millis; both stay null until an enabled slot is
     * tapped.
     */
    var pairSelectedTime: GzPair<Long?, Long?> =
        GzPair(null, null)
    /**
     * Slot length in minutes: it is the loop step, the width used in the overlap test and the
     * divisor for totalBlock. With 15 a day has 96 slots.
     */
    private var DEF_DATE_BLOCK_STEP = 15

    private var callback: IFmReserveSelectTimeCallback? = null

    private val presenter = MWInsteadReserveSelectMemberPresenter()
    private val commonPresenter = CommonPresenter()

    override fun initView() {
        presenter.attach(this)
        commonPresenter.attach(this)
        // Going back clears the tab, slot and time selection, redraws the tabs, hides this
        // fragment and then tells the callback.
        fm_dialog_irls_btn_previous.setOnClickListener {
            indexSelectedTabPeriod = 0
            indexSelectedTime = -1
            pairSelectedTime.first = null
            pairSelectedTime.second = null
            (fm_dialog_irls_period_tab.adapter
                    as? UnicoRecyAdapter<Pair<String, Int>>?)?.notifyDataSetChanged()
            parentFragmentManager.beginTransaction().hide(this).commit()
            callback?.onBack()
        }
        // Submit goes through only when a slot has set both ends; otherwise a toast asks for a
        // time.
        fm_dialog_irls_btn_submit.setOnClickListener {
            val first = pairSelectedTime.first
            val second = pairSelectedTime.second
            if (first != null && second != null) {
                callback?.onSubmitSelectedTime(first, second)
                return@setOnClickListener
            }
            CSToast.t(requireContext(), "请选择时间")
        }
    }

    override fun data() {
        // The tab grid is built once per fragment instance, however often data() runs.
        if (!this.isInitView) {
            this.setupPeriodTab()
            this.isInitView = true
        }
        //副显示预选择的课程时间
        if (preSelectedDate != 0L) {
            fm_dialog_irls_selected_time.text = SpannableString(
                "已选择上课时间:${
                    CSDateUtils.format(
                        preSelectedDate,
                        "yyyy年M月d日"
                    )
                }"
            )
            // The slot step is assigned inside the settings callback before checkUnavailableTime,
            // so the grid built from its answer uses the club's step. A missing setting falls back
            // to 15.
            if (buffer != null) {
                //获取基础配置校验预定
                commonPresenter.saasClubSettings {
                    DEF_DATE_BLOCK_STEP = it?.obtainTimeBlockStep() ?: 15
                    CSLogger.e(this, "saasClubSettings.DEF_DATE_BLOCK_STEP: $DEF_DATE_BLOCK_STEP")
                    presenter.checkUnavailableTime(
                        /*教练*/buffer!!.instructorId ?: "",
                        /*会员*/buffer!!.memberId ?: "",
                        /* 选择时间 */CSDateUtils.format(preSelectedDate, "yyyy-MM-dd")
                    )
                }
            }
        }
    }

    fun setOnFmReserveSelectTimeCallback(callback: IFmReserveSelectTimeCallback) {
        this.callback = callback
    }

    fun setPreSelectedDate(dateTime: Long) {
        preSelectedDate = dateTime
    }

    fun attachBuffer(buffer: ReqInsteadReserveLesson) {
        this.buffer = buffer
    }

    private fun setupPeriodTab() {
        fm_dialog_irls_period_tab.run {
            layoutManager = GridLayoutManager(requireContext(), 4)
            if (itemDecorationCount <= 0) {
                fm_dialog_irls_period_tab.addItemDecoration(
                    GridSpaceItemDecoration(4, 0, 1)
                )
            }
        }
        // Four six-hour periods; the second value of each pair is compared with DateItem.tabIndex.
        val pairs = arrayListOf(
            Pair("0:00-5:45", 0),
            Pair("6:00-11:45", 1),
            Pair("12:00-17:45", 2),
            Pair("18:00-23:45", 3)
        )
        fm_dialog_irls_period_tab.run {
            adapter = object : UnicoRecyAdapter<Pair<String, Int>>(
                requireContext(), pairs, R.layout.layout_simple_item_1
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?, item: Pair<String, Int>?, position: Int,
                    payloads: MutableList<Any>?
                ) {
                    holder?.let {
                        (it.getView(R.id.layout_simple_item_text_1) as CSTextView?)?.run {
                            text = item?.first ?: ""
                            setBackgroundColor(
                                rcolor(
                                    if (indexSelectedTabPeriod == position) R.color.colorPrimary
                                    else R.color.grey_f4f4f4
                                )
                            )
                            setTextColor(
                                rcolor(
                                    if (indexSelectedTabPeriod == position) R.color.color_white
                                    else R.color.grey_515151
                                )
                            )
                            setTextSize(12f)
                            layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                                height = ViewGroup.LayoutParams.MATCH_PARENT
                                // The selected tab fills the full height, while the others are
                                // inset by one pixel at top and bottom.
                                topMargin = if (indexSelectedTabPeriod == position) 0 else 1
                                bottomMargin = if (indexSelectedTabPeriod == position) 0 else 1
                            }
                        }
                    }
                }

                override fun itemClickObtain(
                    holder: UnicoViewsHolder?, view: View?, item: Pair<String, Int>?, position: Int
                ) {
                    // A tab tap always scrolls the grid to the first slot of that period, even
                    // when the tab is already selected; it redraws only when the selection
                    // changes.
                    val index = dataContTime.indexOfFirst { it.tabIndex == item?.second }
                    if (index > -1) {
                        (fm_dialog_irls_time_list.layoutManager as GridLayoutManager)
                            .scrollToPositionWithOffset(index, 0)
                    }
                    if (indexSelectedTabPeriod == position) return
                    indexSelectedTabPeriod = position
                    this.notifyDataSetChanged()
                }
            }
        }
    }

    //获取不可用时间段之后 填充可用时段
    private fun setupContentTimeList(periodTime: List<Pair<String, String>>) {
        periodTime.forEach {
            CSLogger.e(this, "setupContentTimeList period: ${it.first} ${it.second}")
        }
        fm_dialog_irls_time_list.run {
            layoutManager = GridLayoutManager(requireContext(), 4)
            if (itemDecorationCount <= 0) {
                addItemDecoration(
                    GridSpaceItemDecoration(
                        4,
                        CSSysUtil.dp2px(requireContext(), 8f),
                        CSSysUtil.dp2px(requireContext(), 8f)
                    )
                )
            }
        }
        if (dataContTime.isNotEmpty()) {
            dataContTime.clear()
        }
        // Formatting and parsing back with a date-only pattern gives the millis of midnight at the
        // start of the chosen day.
        val s = CSDateUtils.format(preSelectedDate, "yyyy-MM-dd")
        val dstart = CSDateUtils.parse(s, "yyyy-MM-dd").time
        // i counts minutes from midnight. With a step of 20, i runs 0, 20, …, 1420, giving 72
        // slots.
        for (i in 0 until 1440 step DEF_DATE_BLOCK_STEP) {
            val min = dstart + 60 * 1_000 * i
            val format = CSDateUtils.format(min, "yyyy-MM-dd HH:mm")
            val intervalTime = format.substring(format.indexOf(" ") + 1)
            val ditem = DateItem(min, intervalTime).apply {
                // The period comes from the minute of day. For example, i = 375 (06:15) falls in
                // 360 until 720 and gets tab 1.
                this.tabIndex = when (i) {
                    in 0 until 360 -> 0
                    //6 * 60
                    in (6 * 60) until (12 * 60) -> 1
                    //12 * 60
                    in (12 * 60) until (18 * 60) -> 2
                    else -> 3
                }
            }
            dataContTime.add(ditem)
        }
        //禁用历史(预定当前时间之前的时段不可用)
        val cur = System.currentTimeMillis()
        // A slot whose start is at or before now is disabled.
        dataContTime.forEach {
            if (it.enable && (it.dateTime <= cur)) {
                it.enable = false
            }
        }
        //禁用因为课程日期限制的时间段
        var blockStart: Long
        var blockEnd: Long
        var blockPeriod: String

        val courseDur: Int = buffer?.courseDur ?: 0
        val courseNum: Int = buffer?.courseNum ?: 0
        // Number of earlier slots whose lesson would reach a blocked slot. With courseDur 60,
        // courseNum 1 and step 15, this is ceil(60/15) − 1 = 3, so blocking 12:00 also disables
        // 11:15, 11:30 and 11:45. A 0 duration gives −1 and an empty range.
        val totalBlock = ceil((courseDur * courseNum / DEF_DATE_BLOCK_STEP.toFloat())).toInt() - 1
        val iterator = dataContTime.iterator()
        var cindex = 0
        while (iterator.hasNext()) {
            val item = iterator.next()
            // The slot's position is needed to reach back over the preceding totalBlock slots.
            cindex = dataContTime.indexOf(item)
            if (item.enable) {
                //分别取得每一个时段(12:00-17:45..)时间块 例如 12:20
                for (element in periodTime) {
                    blockPeriod = element.first
                    // A range with an empty start or end, which is how a null time arrives from
                    // onUnavailableTime, is skipped.
                    if (blockPeriod.isEmpty()) continue
                    blockStart = blockPeriod.let {
                        if (it.isEmpty()) null else
                            CSDateUtils.parse("$s $it", "yyyy-MM-dd HH:mm").time
                    } ?: continue
                    blockEnd = element.second.let {
                        if (it.isEmpty()) null else
                            CSDateUtils.parse("$s $it", "yyyy-MM-dd HH:mm").time
                    } ?: continue
                    //候选时间块与不可用时段有重叠则不可用
                    if (checkTimeBlockInvalid(item.dateTime, blockStart, blockEnd)) {
                        //拦截该item往前数totalBlock个item
                        for (i in (cindex - totalBlock) until cindex) {
                            // The i >= 0 guard stops early-morning slots from reaching before the
                            // first slot of the day.
                            if (i >= 0) dataContTime[i].enable = false
                        }
                        item.enable = false
                        // One overlapping range is enough to disable the slot.
                        break
                    }
                }
            }
        }
        fm_dialog_irls_time_list.run {
            adapter = object : UnicoRecyAdapter<DateItem>(
                requireContext(),
                dataContTime,
                R.layout.item_fm_dialog_irsl_select_time_child
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?, item: DateItem?, position: Int,
                    payloads: MutableList<Any>?
                ) {
                    val ditem =
                        holder?.getView(R.id.item_fm_dialog_irslst_tv_cont) as CSTextView?
                    val badge =
                        holder?.getView(R.id.item_fm_dialog_irslst_badge) as CSImageView?
                    ditem?.text = item?.showContTxt ?: ""
                    //正常样式 和 disable样式
                    if (item?.enable == true) {
                        // Only the selected enabled slot shows the badge and the highlighted
                        // border.
                        badge?.visibility = if (indexSelectedTime == position) View.VISIBLE else View.GONE
                        ditem?.setTextColor(rcolor(R.color.color_black))
                        ditem?.setBackgroundResource(
                            if (indexSelectedTime == position)
                                R.drawable.shape_corner4_stroke1_1cae74_solid_4dbef0dc
                            else R.drawable.shape_corner4_stroke1_dbdbdb
                        )
                    } else {
                        badge?.visibility = View.GONE
                        ditem?.setTextColor(rcolor(R.color.grey_8d8b93))
                        ditem?.setBackgroundResource(R.drawable.shape_corner4_solid_f4f4f4)
                    }
                }

                override fun itemClickObtain(
                    holder: UnicoViewsHolder?, view: View?, item: DateItem?, position: Int
                ) {
                    // Taps on disabled slots, and repeat taps on the selected slot, do nothing.
                    if (item == null || !item.enable) return
                    if (indexSelectedTime == position) return
                    indexSelectedTime = position
                    notifyDataSetChanged()
                    pairSelectedTime.first = item.dateTime
                    // The end is the start plus courseDur × courseNum minutes. For example, 45 × 2
                    // from 10:00 gives 11:30.
                    pairSelectedTime.second =
                        item.dateTime + (buffer?.courseDur ?: 0).times((buffer?.courseNum ?: 0)) * 60 * 1_000L
                    CSDateUtils.format(pairSelectedTime.second!!, "HH:mm").apply {
                        fm_dialog_irls_selected_time.text = SpannableString(
                            "已选择上课时间:${
                                CSDateUtils.format(
                                    item.dateTime,
                                    "yyyy年M月d日 HH:mm"
                                )
                            }-$this"
                        )
                    }
                }
            }
        }
        // The grid can be rebuilt on each fetch, so earlier listeners are cleared first to keep
        // them from stacking.
        fm_dialog_irls_time_list.clearOnScrollListeners()
        fm_dialog_irls_time_list.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the highlighted tab follows the period of the first
                    // visible slot.
                    indexSelectedTabPeriod =
                        dataContTime[(fm_dialog_irls_time_list
                            .layoutManager as GridLayoutManager)
                            .findFirstVisibleItemPosition()].tabIndex
                    (fm_dialog_irls_period_tab.adapter
                            as? UnicoRecyAdapter<Pair<String, Int>>?)?.notifyDataSetChanged()
                }
            }
        })
        //找到第一个可用时间 并滚动可见
        val guessAvlPosition = dataContTime.indexOfFirst { it.enable }
        // The grid scrolls only when the first enabled slot lies past the first row of four. If no
        // slot is enabled, the index is −1 and nothing moves.
        if (guessAvlPosition > -1 && guessAvlPosition > 3) {
            (fm_dialog_irls_time_list.layoutManager
                    as GridLayoutManager).scrollToPositionWithOffset(
                guessAvlPosition, 0
            )
            //更新tab标签
            if (dataContTime[guessAvlPosition].tabIndex == 0) return
            // Tab 0 is skipped above, so indexSelectedTabPeriod keeps its current value there.
            indexSelectedTabPeriod = dataContTime[guessAvlPosition].tabIndex
            (fm_dialog_irls_period_tab.adapter
                    as? UnicoRecyAdapter<Pair<String, Int>>?)?.notifyDataSetChanged()
        }
    }

    /**
     * 候选时间块[sStart, sStart + 步长) 与不可用时段[cStart, cEnd] 有重叠时返回true
     */
    private fun checkTimeBlockInvalid(sStart: Long, cStart: Long, cEnd: Long): Boolean {
        // Half-open overlap test. With step 15 and an unavailable range of 12:10–13:00, slot 12:00
        // gives min(12:15, 13:00) = 12:15 > max(12:00, 12:10) = 12:10, so it is true. Slot 11:45
        // gives 12:00 > 12:10, which is false, so ranges that only touch do not block.
        return min(sStart + DEF_DATE_BLOCK_STEP * 60 * 1_000L, cEnd) > max(sStart, cStart)
    }

    override fun onUnavailableTime(b: List<IRLSUnavailableTime>) {
        loadingHide()
        val list = arrayListOf<Pair<String, String>>()
        // Null bounds become empty strings, which setupContentTimeList skips.
        b.forEach {
            list.add(
                (Pair(it.minTime ?: "", it.maxTime ?: ""))
            )
        }
        setupContentTimeList(list)
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(requireContext(), e.message)
        // On failure the grid is still built, with no unavailable ranges, so only past slots are
        // disabled.
        setupContentTimeList(arrayListOf())
    }

    override fun layoutResId() = R.layout.fm_dialog_instead_reserve_lesson_select_time

    companion object {
        /**
         * Returns a bare fragment. The callback, date and buffer must still be set before data()
         * runs, or no slots are fetched.
         */
        fun instance(): FmDialogInsteadReserveSelectTime {
            return FmDialogInsteadReserveSelectTime()
        }

        /**
         * Implemented by the host to handle going back and receiving the chosen start and end
         * millis.
         */
        interface IFmReserveSelectTimeCallback {
            fun onBack()
            fun onSubmitSelectedTime(start: Long, end: Long)

        }
    }
}
