/*
 * Shows a year/month/day wheel picker bounded between a fixed start date and the current minute at
 * construction, reusing the dialog_date_picker layout with its top bar and hour and minute wheels
 * hidden. One Calendar, mSelectedTime, holds the chosen date, and every wheel callback goes
 * through onSelect, which shifts that calendar and then rebuilds the dependent wheels. A year
 * change runs linkMonthUnit, which rebuilds the months for that year, clamps the month and posts
 * linkDayUnit on the month wheel; a month change runs linkDayUnit directly. setSelectedTime clamps
 * an outside time into the range and drives the same chain without animation, and selectedTime
 * reads the result.
 */
package com.dorritix.gym.widget.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dorritix.gym.R
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.datepicker.PickerView
import java.text.DecimalFormat
import java.util.Calendar

class CSDateWheelGroupView(c: Context, attr: AttributeSet? = null) :
    FrameLayout(c, attr), PickerView.OnSelectListener {

    private val defBeginTimeInMills = CSDateUtils.parse("2015-01-01 00:00", "yyyy-MM-dd HH:mm").time
    /**
     * The current time is formatted to minutes and parsed back, which drops seconds and
     * milliseconds; it is read once, so the upper bound stays fixed for this view's lifetime.
     */
    private val defEndTimeInMills =
        CSDateUtils.parse(CSDateUtils.now("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm").time
    private val MAX_MONTH_UNIT = 12
    private val LINKAGE_DELAY_DEFAULT = 100L
    private val mDecimalFormat = DecimalFormat("00")
    private val mYearUnits = ArrayList<String>()
    private val mMonthUnits = ArrayList<String>()
    private val mDayUnits = ArrayList<String>()
    /**
     * Begin and end months below are stored 1-based (Calendar.MONTH + 1), matching the labels on
     * the month wheel.
     */
    private var mBeginYear = 0
    private var mBeginMonth = 0
    private var mBeginDay = 0
    private var mEndYear = 0
    private var mEndMonth = 0
    private var mEndDay = 0
    private val mBeginTime: Calendar
    private val mEndTime: Calendar
    /**
     * The single date that all wheel callbacks and setSelectedTime modify and that selectedTime
     * returns.
     */
    private val mSelectedTime: Calendar
    private var wheelYear: PickerView? = null
    private var wheelMonth: PickerView? = null
    private var wheelDay: PickerView? = null

    init {
        //属性
        val attrList =
            c.obtainStyledAttributes(attr, R.styleable.CSDateWheelGroupView)
        // When this first styleable attribute is true (the default), the day wheel and its unit
        // label are hidden below; when false they are shown.
        val showDayMonthYear = attrList.getBoolean(0, true)
        attrList.recycle()

        mBeginTime = CSDateUtils.calendar().apply {
            timeInMillis = defBeginTimeInMills
        }
        mEndTime = CSDateUtils.calendar().apply {
            timeInMillis = defEndTimeInMills
        }
        mSelectedTime = CSDateUtils.calendar()
        val dateContainer = LayoutInflater.from(c).inflate(
            R.layout.dialog_date_picker, this, false
        )
        val dpvHour = dateContainer.findViewById<PickerView>(R.id.dpv_hour)
        val tvHour = dateContainer.findViewById<CSTextView>(R.id.tv_hour_unit)
        val dpvMinute = dateContainer.findViewById<PickerView>(R.id.dpv_minute)
        val tvMinute = dateContainer.findViewById<CSTextView>(R.id.tv_minute_unit)
        val tvDay = dateContainer.findViewById<CSTextView>(R.id.tv_day_unit)

        dateContainer.findViewById<View>(R.id.dialog_date_picker_top_bar).visibility = View.GONE
        dpvHour.visibility = View.GONE
        tvHour.visibility = View.GONE
        dpvMinute.visibility = View.GONE //分
        tvMinute.visibility = View.GONE
        tvDay.visibility = if (showDayMonthYear) View.GONE else View.VISIBLE

        //年月日
        wheelDay = dateContainer.findViewById<PickerView>(R.id.dpv_day)
        wheelDay?.visibility = if (showDayMonthYear) View.GONE else View.VISIBLE
        wheelMonth = dateContainer.findViewById<PickerView>(R.id.dpv_month)
        wheelYear = dateContainer.findViewById<PickerView>(R.id.dpv_year)


        wheelYear?.setOnSelectListener(this)
        wheelMonth?.setOnSelectListener(this)
        wheelDay?.setOnSelectListener(this)
        wheelYear?.setCanScrollLoop(false)
        wheelMonth?.setCanScrollLoop(false)
        wheelDay?.setCanScrollLoop(false)
        // initData fills the wheels before the container is attached, so the first layout already
        // shows the range.
        initData()
        addView(dateContainer)
    }

    private fun initData() {
        // The selection starts at the range start, which matches index 0 on every wheel as
        // selected by initDateUnits.
        mSelectedTime.timeInMillis = mBeginTime.timeInMillis

        mBeginYear = mBeginTime.get(Calendar.YEAR)
        mBeginMonth = mBeginTime.get(Calendar.MONTH) + 1
        mBeginDay = mBeginTime.get(Calendar.DAY_OF_MONTH)

        mEndYear = mEndTime.get(Calendar.YEAR)
        mEndMonth = mEndTime.get(Calendar.MONTH) + 1
        mEndDay = mEndTime.get(Calendar.DAY_OF_MONTH)

        // Only the widest differing unit counts: a differing year makes both other flags false,
        // and a differing day is checked only when year and month match. When all three match, no
        // branch below runs and the unit lists stay empty.
        val needLinkageYear = mBeginYear != mEndYear
        val needLinkageMonth: Boolean
        val needLinkageDay: Boolean
        if (needLinkageYear) {
            needLinkageMonth = false
            needLinkageDay = false
        } else {
            needLinkageMonth = mBeginMonth != mEndMonth
            needLinkageDay = !needLinkageMonth && mBeginDay != mEndDay
        }

        // 生成年列表
        if (needLinkageYear) {
            // With a multi-year range the first year spans all 12 months and the days of the begin
            // month; starting at 2015-01-01 this gives months 01..12 and days 01..31.
            initDateUnits(MAX_MONTH_UNIT, mBeginTime.getActualMaximum(Calendar.DAY_OF_MONTH))
        } else {
            //在n年内
            if (needLinkageMonth) {
                initDateUnits(
                    mEndMonth, mBeginTime
                        .getActualMaximum(Calendar.DAY_OF_MONTH)
                )
            } else {
                //在n月内
                if (needLinkageDay) {
                    initDateUnits(mEndMonth, mEndDay)
                }
            }
        }
    }

    /**
     * Appends to the unit lists without clearing, so it relies on being called once from initData;
     * years are plain numbers, months and days are zero-padded by the 00 format, and every wheel
     * starts at its first entry.
     */
    private fun initDateUnits(endMonth: Int, endDay: Int) {
        //年
        var i = mBeginYear
        while (i <= mEndYear) {
            mYearUnits.add("" + i)
            i++
        }
        //月
        i = mBeginMonth
        while (i <= endMonth) {
            mMonthUnits.add(mDecimalFormat.format(i.toLong()))
            i++
        }
        //日
        i = mBeginDay
        while (i <= endDay) {
            mDayUnits.add(mDecimalFormat.format(i.toLong()))
            i++
        }
        //设置显示数据
        wheelYear?.setDataList(mYearUnits)
        wheelYear?.setSelected(0)
        wheelMonth?.setDataList(mMonthUnits)
        wheelMonth?.setSelected(0)
        wheelDay?.setDataList(mDayUnits)
        wheelDay?.setSelected(0)

        setCanScroll()
    }

    /**
     * A wheel holding one entry or none is locked so it cannot scroll.
     */
    private fun setCanScroll() {
        wheelYear?.setCanScroll(mYearUnits.size > 1)
        wheelMonth?.setCanScroll(mMonthUnits.size > 1)
        wheelDay?.setCanScroll(mDayUnits.size > 1)
    }

    /**
     * 联动的月
     */
    private fun linkMonthUnit(
        delay: Long = 0,
        isShowAnim: Boolean = false
    ) {
        // Months run 1..12 except in a boundary year: the begin year starts at mBeginMonth and the
        // end year stops at mEndMonth, and a single-year range uses both bounds.
        val selectYear = mSelectedTime.get(Calendar.YEAR)
        var beginMonth = 1
        var endMonth = MAX_MONTH_UNIT
        if (mBeginYear == mEndYear) {
            beginMonth = this.mBeginMonth
            endMonth = this.mEndMonth
        } else {
            when (selectYear) {
                mBeginYear -> beginMonth = this.mBeginMonth
                mEndYear -> endMonth = this.mEndMonth
            }
        }
        //重置月数据
        mMonthUnits.clear()
        var i = beginMonth
        while (i <= endMonth) {
            mMonthUnits.add(mDecimalFormat.format(i.toLong()))
            i++
        }
        wheelMonth?.setDataList(mMonthUnits)

        //限定月份在范围内
        val dataMonth = getValueInRange(mSelectedTime[Calendar.MONTH] + 1, beginMonth, endMonth)
        // Adding the difference moves the month within the same year, and Calendar.add pins the
        // day to the new month's last day; for example, selected month 8 clamped to end month 5
        // adds -3.
        mSelectedTime.add(Calendar.MONTH, dataMonth - 1 - mSelectedTime[Calendar.MONTH])//设置正确的月份
        //修正月份并移动
        wheelMonth?.setSelected(dataMonth - beginMonth)
        //判断显示动画
        if (isShowAnim)
            wheelMonth?.startAnim()

        //延迟加载联动的日数据
        wheelMonth?.postDelayed({ linkDayUnit(delay, isShowAnim) }, delay)
    }

    /**
     * 联动的日
     */
    private fun linkDayUnit(
        delay: Long,
        isShowAnim: Boolean = false
    ) {
        var beginDay = 1
        // For day bounds, a range inside one month uses mBeginDay..mEndDay, the begin month starts
        // at mBeginDay, and the end month stops at mEndDay. Other months run to their actual
        // length, for example 29 for February of a leap year.
        var endDay = if (mBeginYear == mEndYear && mBeginMonth == mEndMonth) {
            beginDay = mBeginDay
            mEndDay
        } else if (mSelectedTime[Calendar.YEAR] == mBeginYear && mSelectedTime[Calendar.MONTH] + 1 == mBeginMonth) {
            beginDay = mBeginDay
            mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)
        } else if (mSelectedTime[Calendar.YEAR] == mEndYear && mSelectedTime[Calendar.MONTH] + 1 == mEndMonth) {
            mEndDay
        } else {
            mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

        mDayUnits.clear()
        for (i in beginDay..endDay) {
            mDayUnits.add(mDecimalFormat.format(i.toLong()))
        }
        wheelDay?.setDataList(mDayUnits)

        // The current day is clamped into the new bounds so mSelectedTime never points at a day
        // the wheel does not list.
        val dataDay = getValueInRange(mSelectedTime[Calendar.DAY_OF_MONTH], beginDay, endDay)
        mSelectedTime.set(Calendar.DAY_OF_MONTH, dataDay)//设置正确的日期
        //修正日期并移动
        wheelDay?.setSelected(dataDay - beginDay)

        if (isShowAnim)
            wheelDay?.startAnim()
    }

    override fun onSelect(view: View?, selected: String?) {
        // Empty or non-numeric labels are ignored, leaving the selection unchanged.
        if (selected == null || selected.isEmpty())
            return
        val selectDataNumber = try {
            selected.toInt()
        } catch (e: Exception) {
            return
        }

        when (view?.id) {
            R.id.dpv_year -> {
                // add, like the month branch: Feb 29 moved to a common year is pinned to Feb 28.
                mSelectedTime.add(Calendar.YEAR, selectDataNumber - mSelectedTime[Calendar.YEAR])
                linkMonthUnit(LINKAGE_DELAY_DEFAULT, true)
            }
            R.id.dpv_month -> {
                // Both months are in 1..12, so the difference keeps the year, and add pins an
                // overflowing day to the new month's end before the day list is rebuilt.
                mSelectedTime.add(
                    Calendar.MONTH,
                    selectDataNumber - (mSelectedTime.get(Calendar.MONTH) + 1)
                )
                //月份滚动结束时触发日的联动刷新，否则未执行此方法
                linkDayUnit(LINKAGE_DELAY_DEFAULT, true)
            }
            // Set directly, because the day wheel only lists days valid for the selected month.
            R.id.dpv_day -> mSelectedTime.set(Calendar.DAY_OF_MONTH, selectDataNumber)
        }
    }

    /**
     * 设置选中时间
     * @param selectedTime Calendar的时间
     */
    fun setSelectedTime(selectedTime: Long) {
        //限定时间
        val finalSelectedTime = when {
            // Times outside [begin, end] are clamped to the nearer bound.
            selectedTime < mBeginTime.timeInMillis -> mBeginTime.timeInMillis
            selectedTime > mEndTime.timeInMillis -> mEndTime.timeInMillis
            else -> selectedTime
        }

        mSelectedTime.timeInMillis = finalSelectedTime

        //设置年数据
        mYearUnits.clear()
        var i = mBeginYear
        while (i <= mEndYear) {
            mYearUnits.add("" + i)
            i++
        }
        wheelYear?.setDataList(mYearUnits)

        //重置月份
        wheelYear?.setSelected(mSelectedTime[Calendar.YEAR] - mBeginYear)
        // The year index is the offset from the start year, so 2017 with the 2015 start is index
        // 2; linkMonthUnit then rebuilds months and days without delay or animation.
        linkMonthUnit()
    }

    fun selectedTime(): Long = mSelectedTime.timeInMillis

    /**
     * Clamps value into start..end inclusive, so 14 in 1..12 gives 12.
     */
    private fun getValueInRange(value: Int, start: Int, end: Int): Int {
        return when {
            value < start -> start
            value > end -> end
            else -> value
        }
    }
}
