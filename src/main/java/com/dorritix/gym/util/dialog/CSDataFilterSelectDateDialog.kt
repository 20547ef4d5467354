/*
 * Builds a date filter panel that is added straight into the activity's content FrameLayout
 * instead of a separate dialog window. The constructor inflates the layout, finds the tab bar, the
 * calendar view and the month wheel, and wires the tab and button listeners. The chained setters
 * only store options; show(target) reads them, places the panel below target's parent and attaches
 * it. Confirm turns the visible picker's selection into a start and end in milliseconds, hands
 * them and the current type to the listener, then dismisses. Calling show while the panel is
 * already attached dismisses it instead, so repeated calls toggle it.
 */
package com.dorritix.gym.util.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.haibin.calendarview.Calendar
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.callback.IDialogClickLeftBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.util.dialog.callback.IMenuExpandSelectRangeDateCallback
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.SegmentedView
import com.dorritix.gym.widget.calendar.CSCommonRangeMonthView
import com.dorritix.gym.widget.calendar.CSDateWheelGroupView
import com.dorritix.gym.widget.datepicker.CSDateUtils

/**
 * Each instance keeps its inflated views, so it can be shown again after dismiss; the constructor
 * flag only sets isEnableTodayWithSingle, which show and tab 0 read later.
 */
class CSDataFilterSelectDateDialog constructor(
    c: AppCompatActivity,
    isEnableTodayWithSingle: Boolean = false,
) {

    companion object {

        fun with(
            c: AppCompatActivity,
            isEnableTodayWithSingle: Boolean = false
        ): CSDataFilterSelectDateDialog {
            return CSDataFilterSelectDateDialog(c, isEnableTodayWithSingle)
        }
    }

    private var listener // 选择点击回调
            : IMenuExpandSelectRangeDateCallback? = null
    /**
     * Initial range for the calendar; when both stay 0, show applies no initial range.
     */
    private var timestampStart = 0L
    private var timestampEnd = 0L
    /**
     * Matches the tab index: 0 is the single-date calendar, 1 is the month wheel, 2 is the range
     * calendar; confirm treats every value except 1 as a calendar selection.
     */
    var currentType = 0
    var isEnableTodayWithSingle = false
    private var isEnableTab = false
    private var isNeedScrollToCur = false
    private var isNeedFirstClear : Boolean = false


    // 暂存指定日期的单选时间点
    private var selectedSingleDateMills: Long = 0L

    // 外部设置关闭时回调
    private var dismissListener: IDialogDismissListener? = null

    fun whenDismiss(l: IDialogDismissListener): CSDataFilterSelectDateDialog {
        this.dismissListener = l
        return this
    }

    private var btnLeftListener: IDialogClickLeftBtnListener? = null
    private var btnLeftTxt: CharSequence? = null


    /**
     * If l is null, the left button keeps its default action, which is to dismiss.
     */
    fun btnLeft(txt: CharSequence, l: IDialogClickLeftBtnListener?): CSDataFilterSelectDateDialog {
        btnLeftTxt = txt
        btnLeftListener = l
        return this
    }

    fun listen(listener: IMenuExpandSelectRangeDateCallback): CSDataFilterSelectDateDialog {
        this.listener = listener
        return this
    }

    private var rootContainer: FrameLayout? = null
    private var root: ConstraintLayout? = null
    private var maskTop: FrameLayout? = null
    private var monthContainer: View? = null // 选择区域基础容器

    private var dataTypeChanger: SegmentedView? = null
    private var commonRangeMonthView: CSCommonRangeMonthView? = null
    private var btnCancel: CSTextView? = null

    /**
     * monthContainer is detached from root first so that a later show can add it to root again,
     * because a view that still has a parent cannot be added again; any exception is only printed,
     * and an early failure also skips the dismiss listener.
     */
    fun dismiss() {
        try {
            if (null != monthContainer) {
                (monthContainer!!.parent as? ViewGroup)?.removeView(monthContainer)//移除成员View 避免 parent不为空
            }
            if (null != root) {
                (root!!.parent as? ViewGroup)?.removeView(root)
            }

            // The mask is found again by its id and removed; if it was never added, this removes
            // nothing.
            var extraMask = rootContainer?.findViewById<FrameLayout?>(R.id.csmersm_extra0)
            if (null != extraMask) {
                rootContainer?.removeView(extraMask)
            }

            dismissListener?.onIDismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 数据
     */
    fun data(start: Long, end: Long = 0L): CSDataFilterSelectDateDialog {
        timestampStart = start
        timestampEnd = end
        return this
    }

    /**
     * 设置类型
     */
    fun type(type: Int): CSDataFilterSelectDateDialog {
        currentType = type
        return this
    }


    /**
     * 单选模式下是否支持当日选择
     */
    fun singleModeEnableToday(enable: Boolean): CSDataFilterSelectDateDialog {
        isEnableTodayWithSingle = enable
        return this
    }

    /**
     * init already sets this to true, so the tab bar is shown unless a caller turns it off.
     */
    fun enableTab(enable: Boolean): CSDataFilterSelectDateDialog {
        isEnableTab = enable
        return this
    }

    fun scrollToCur(enable: Boolean = true): CSDataFilterSelectDateDialog {
        isNeedScrollToCur = enable
        return this
    }

    fun needFirstClear(enable: Boolean = true): CSDataFilterSelectDateDialog {
        isNeedFirstClear = enable
        return this
    }



    /**
     * 选择某个指定的 单选时间点
     */
    fun selected(mills: Long): CSDataFilterSelectDateDialog {
        selectedSingleDateMills = mills
        return this
    }


    /**
     * Runs once per instance, before any chained setter, so it uses only the constructor flag;
     * options from the setters are applied in show.
     */
    init {
        isEnableTab = true
        this.isEnableTodayWithSingle = isEnableTodayWithSingle
        rootContainer = c.window.decorView.findViewById<FrameLayout>(android.R.id.content)
        root = ConstraintLayout(c).apply {
            id = R.id.csmersm_container
        }
        maskTop = FrameLayout(c).apply {
            id = R.id.csmersm_extra0
        }

        monthContainer =
            LayoutInflater.from(c).inflate(R.layout.dialog_data_filter_select_date, root, false)

        dataTypeChanger = monthContainer?.findViewById(R.id.dialog_date_type)
        commonRangeMonthView = monthContainer?.findViewById(R.id.dialog_select_range_month_view)
        val dateTypeWheelGroup =
            monthContainer?.findViewById<CSDateWheelGroupView>(R.id.dialog_select_date_wheel)
        btnCancel = monthContainer?.findViewById(R.id.dialog_select_range_month_btn_cancel)
        var btnConfirm = monthContainer?.findViewById<CSTextView>(R.id.dialog_select_range_month_btn_confirm)

        // The upper bound is now minus one day unless today is allowed, so single mode normally
        // ends at yesterday.
        commonRangeMonthView?.setSelectRange(
            0,
            System.currentTimeMillis() -
                    if (isEnableTodayWithSingle) {
                        0L
                    } else {
                        // 过滤当天的数据
                        1L * 24 * 3600000

                    }
        )


        commonRangeMonthView?.singleMode()
        commonRangeMonthView?.setVisibility(View.VISIBLE)
        dateTypeWheelGroup?.setVisibility(View.GONE)

        // Saves the tab index as currentType, so confirm reads whichever picker was last chosen;
        // tab 0 also re-applies the today rule each time it is selected.
        dataTypeChanger?.setOnItemSelectedListener { index, label ->
            currentType = index
            when (index) {
                0 -> {
                    commonRangeMonthView?.setEnableTodayOnSingleMode(this.isEnableTodayWithSingle)
                    commonRangeMonthView?.setVisibility(View.VISIBLE)
                    dateTypeWheelGroup?.setVisibility(View.GONE)
                }

                1 -> {
                    commonRangeMonthView?.setVisibility(View.GONE)
                    dateTypeWheelGroup?.setVisibility(View.VISIBLE)
                }

                // 暂时设置区间范围 在一年以内
                2 -> {
                    commonRangeMonthView?.setEnableTodayOnRangeMode(false)
                    commonRangeMonthView?.setVisibility(View.VISIBLE)
                    commonRangeMonthView?.setMultipleSelectRange(0, 370)
                    dateTypeWheelGroup?.setVisibility(View.GONE)
                }
            }
        }


        // 拦截点击 避免穿透到背景关闭
        monthContainer?.setOnClickListener {

        }

        // Each branch sets both startDate and endDate before the listener runs.
        btnConfirm?.setOnClickListener {
            var startDate: Long
            var endDate: Long

            if (currentType == 1) {
                // 月份
                val first: Pair<Long, Long> =
                    CSDateUtils.obtainTargetMonthFirstAndEnd(dateTypeWheelGroup?.selectedTime() ?: 0L)
                startDate = first.first
                endDate = first.second
            } else {
                // 日历  不论单选 多选
                var dates: List<Calendar>? = commonRangeMonthView?.selectedRange()
                // No selection reports 0 for both ends.
                if (null == dates || dates.isEmpty()) {
                    startDate = 0L
                    endDate = 0L
                } else {
                    startDate = dates[0].timeInMillis
                    // A single date gives start == end; a range uses the first and last entries of
                    // the list.
                    endDate =
                        if (dates.size > 1) dates[dates.size - 1].timeInMillis else startDate
                }
            }
            // The calendar view is passed even when the month wheel produced the dates.
            this.listener?.onSelectedDate(
                commonRangeMonthView,
                startDate,
                endDate,
                currentType
            )

            dismiss()
        }

        // root is the dimmed area around the panel; taps inside monthContainer are consumed by its
        // empty listener, so only taps outside the panel reach this handler.
        root?.setOnClickListener {
            this.dismiss()
        }
        // maskTop covers the screen above the panel, so a tap there also closes it.
        maskTop?.setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * 显示的层级带有 偏移量 这里的单位是 px
     */
    fun show(target: View) {
        // The container id shows whether this panel is already attached; if it is, the call closes
        // it instead.
        if (null == rootContainer?.findViewById<ConstraintLayout?>(R.id.csmersm_container)) {
            try {
                dataTypeChanger?.setVisibility(if (isEnableTab) View.VISIBLE else View.GONE)
                // The tab listener does not run for the first tab, so today-selection for single
                // mode is applied here instead.
                if (currentType == 0 && isEnableTodayWithSingle) {
                    commonRangeMonthView?.setEnableTodayOnSingleMode(isEnableTodayWithSingle)
                }
                // A null or empty label keeps the layout's own text.
                if (null != btnLeftTxt && btnLeftTxt!!.isNotEmpty()) {
                    btnCancel?.setText(btnLeftTxt ?: "")
                }

                // This listener is set on every show and replaces the earlier one; without a left
                // listener, the button dismisses.
                btnCancel?.setOnClickListener {
                    btnLeftListener?.let { l ->
                        l.onClickLeft(null, it, null)
                    } ?: kotlin.run {
                        dismiss()
                    }
                }
                val fl = target.parent as? View
                val location = intArrayOf(0, 0)
                fl?.getLocationOnScreen(location)
                // Example: parent at screen y 300 with height 100 and a 60 px status bar gives top
                // 340; on a 2000 px screen containerHeight is 1660.
                var top = location[1] + (fl?.measuredHeight ?: 0)
                // getLocationOnScreen includes the status bar, while the content frame starts
                // below it, so it is subtracted to get the margin inside that frame.
                top -= CSSysUtil.statusBarHeight(target.context) // 这里凑数 需要剪切statusbar 高度
                val bottom: Int = target.context.resources.displayMetrics.heightPixels
                val containerHeight = bottom - top

                var rootParams =
                    FrameLayout.LayoutParams(MATCH_PARENT, containerHeight).apply {
                        this.topMargin = top
                    }
                root?.layoutParams = rootParams
                root?.setBackgroundColor(
                    ResourcesCompat.getColor(
                        target.context.resources,
                        R.color.black_alpha_p55,
                        null
                    )
                )
                // This works only because dismiss removed monthContainer from root before.
                root?.addView(monthContainer)

                // The mask fills the strip from the content top down to the panel's top edge.
                var maskLp = FrameLayout.LayoutParams(MATCH_PARENT, top)
                maskTop?.layoutParams = maskLp
                rootContainer?.addView(maskTop)
                rootContainer?.addView(root)


                if (null != monthContainer) {
                    var targetTypeView =
                        monthContainer?.findViewById<SegmentedView>(R.id.dialog_date_type)
                    // Index 0 is skipped and only in-range indexes are applied; out-of-range types
                    // leave the tab bar unchanged.
                    if (currentType > 0 && currentType < (targetTypeView?.size() ?: 0)) {
                        targetTypeView?.setCurrentIndex(currentType)
                    }

                    var rangeMonthView =
                        monthContainer?.findViewById<CSCommonRangeMonthView>(R.id.dialog_select_range_month_view)
                    // If only one bound is set, the other is formatted from 0.
                    if (timestampStart != 0L || timestampEnd != 0L) {
                        rangeMonthView?.setupInitDateRange(
                            CSDateUtils.format(timestampStart, "yyyy-MM-dd"),
                            CSDateUtils.format(timestampEnd, "yyyy-MM-dd")
                        )

                        // The wheel is set to the current time, not to timestampStart.
                        monthContainer?.findViewById<CSDateWheelGroupView>(R.id.dialog_select_date_wheel)
                            ?.setSelectedTime(System.currentTimeMillis())
                    }

                    if (isNeedScrollToCur) {
                        rangeMonthView?.calendarView?.scrollToCurrent()
                    }

                    // This runs after the initial range above, so enabling it clears that range as
                    // well as any single or multiple selection.
                    if (isNeedFirstClear) {
                        rangeMonthView?.calendarView?.clearSingleSelect()
                        rangeMonthView?.calendarView?.clearSelectRange()
                        rangeMonthView?.calendarView?.clearMultiSelect()
                    }

                    if (selectedSingleDateMills != 0L) {
                        val selectedCalendar = CSDateUtils.calendar()
                        selectedCalendar.timeInMillis = selectedSingleDateMills
                        // java.util.Calendar months start at 0, hence the +1 for the calendar
                        // view.
                        rangeMonthView?.calendarView?.scrollToCalendar(
                            selectedCalendar.get(java.util.Calendar.YEAR),
                            selectedCalendar.get(java.util.Calendar.MONTH) + 1,
                            0
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // A second show call on an attached panel ends here and removes it.
            dismiss()
        }
    }

}
