/*
 * Wraps a third-party CalendarView with a header that shows the displayed year and month, plus
 * buttons that flip by month or by year, and lets callers switch between single-day and range
 * selection. The constructor inflates the layout, picks a month view class and registers this view
 * as the range and month-change listener. It then limits selection to the span from 1 January of
 * defMinYear through today. onMonthChange keeps calendarYear and calendarMonth in step with the
 * visible page, and the year buttons read those fields to decide where to scroll. Public setters
 * can later replace the allowed span, the preselected days and whether today is selectable.
 */
package com.dorritix.gym.widget.calendar

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.dorritix.gym.R
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

class CSCommonRangeMonthView : FrameLayout, CalendarView.OnCalendarRangeSelectListener, CalendarView.OnMonthChangeListener {
  /**
   * Earliest year used as the range start, as the floor for the previous-year button and as the
   * cutoff below which setupInitDateRange ignores a date.
   */
  private val defMinYear = 2015
  private val defMultipleSelectMaxRange = 30

  private val inflater = LayoutInflater.from(context)

  /**
   * These mirror the page currently shown and change only in onMonthChange, so the year buttons
   * jump relative to the visible month rather than the selected day.
   */
  private var calendarYear: Int = 2015
  private var calendarMonth: Int = 1
  private var tvCurrentDate: CSTextView? = null
  /**
   * isDisableToday sets the initial month view and the single-mode views; isDisableTodayRangeMode
   * is read only by rangeMode and starts false, whatever the XML attribute says.
   */
  private var isDisableToday = false
  private var isDisableTodayRangeMode = false
  var calendarView: CalendarView? = null

  constructor(c: Context, attr: AttributeSet? = null) : super(c, attr) {
    val typeArray = c.obtainStyledAttributes(attr, R.styleable.CSCommonRangeMonthView)
    isDisableToday = typeArray.getBoolean(R.styleable.CSCommonRangeMonthView_disableToday, false)
    val showFlipBook = typeArray.getBoolean(R.styleable.CSCommonRangeMonthView_showPreNextFlips, true)
    typeArray.recycle()

    val blockView = inflater.inflate(R.layout.block_common_range_select_month_view, this, false)
    val btnYearPrevious = blockView.findViewById<View>(R.id.block_range_mview_btn_year_previous)
    val btnMonthPrevious = blockView.findViewById<View>(R.id.block_range_mview_btn_month_previous)
    val btnMonthNext = blockView.findViewById<View>(R.id.block_range_mview_btn_month_next)
    val btnYearNext = blockView.findViewById<View>(R.id.block_range_mview_btn_year_next)
    tvCurrentDate = blockView.findViewById(R.id.block_range_mview_current_date)
    calendarView = blockView.findViewById(R.id.block_range_mview_calendar_view)

    // INVISIBLE rather than GONE keeps the year buttons' space, so the month buttons and header do
    // not shift.
    btnYearPrevious.visibility = if (showFlipBook) View.VISIBLE else View.INVISIBLE
    btnYearNext.visibility = if (showFlipBook) View.VISIBLE else View.INVISIBLE
    if (isDisableToday) {
      calendarView?.setMonthView(CSRangSelectMonthViewWithoutToday::class.java)
    } else {
      calendarView?.setMonthView(CSRangSelectMonthView::class.java)
    }

    calendarView?.setOnCalendarRangeSelectListener(this)
    calendarView?.setOnMonthChangeListener(this)

    // The Calendar MONTH field is zero-based, hence the +1 to match the library's 1–12 months.
    val calendarCurrentYear = calendarView?.curYear ?: CSDateUtils.calendar().get(java.util.Calendar.YEAR)
    val calendarCurrentMonth = calendarView?.curMonth ?: CSDateUtils.calendar().get(java.util.Calendar.MONTH) + 1

    // Called directly so the header and calendarYear/calendarMonth are set before the library
    // reports any page change.
    onMonthChange(calendarCurrentYear, calendarCurrentMonth)
    // Days after today cannot be selected, and the next-year button below stops at this same year.
    calendarView?.setRange(defMinYear, 1, 1, calendarCurrentYear, calendarCurrentMonth, calendarView?.curDay ?: 1)
    calendarView?.setSelectStartCalendar(calendarCurrentYear, calendarCurrentMonth, calendarView?.curDay ?: 1)

    btnYearPrevious.setOnClickListener {
      // The day is clamped so the target month can hold it; for example, day 31 while April is
      // shown becomes 30, and any day above 28 in February becomes 28.
      if (calendarYear > defMinYear) {
        var selectedDay = calendarView?.selectedCalendar?.day ?: 1
        calendarView?.apply {
          val toYear = calendarYear - 1
          val toMonth = calendarMonth
          if (toMonth == 2 && selectedDay > 28) {
            selectedDay = 28
          }
          if ((toMonth == 4 || toMonth == 6 || toMonth == 9 || toMonth == 11) && selectedDay > 30) {
            selectedDay = 30
          }

          scrollToCalendar(toYear, toMonth, selectedDay)
        }
      }
    }

    btnMonthPrevious.setOnClickListener {
      calendarView?.scrollToPre()
    }

    btnMonthNext.setOnClickListener {
      calendarView?.scrollToNext()
    }

    btnYearNext.setOnClickListener {
      // calendarCurrentYear is captured once at construction, so this bound does not move if the
      // view outlives a year change.
      if (calendarYear < calendarCurrentYear) {
        var selectedDay = calendarView?.selectedCalendar?.day ?: 1
        calendarView?.apply {
          val toYear = calendarYear + 1
          val toMonth = calendarMonth
          if (toMonth == 2 && selectedDay > 28) {
            selectedDay = 28
          }
          if ((toMonth == 4 || toMonth == 6 || toMonth == 9 || toMonth == 11) && selectedDay > 30) {
            selectedDay = 30
          }

          scrollToCalendar(toYear, toMonth, selectedDay)
        }
      }
    }

    // With the defaults, today becomes the start day; the empty end string has no '-', so no end
    // is set.
    setupInitDateRange()

    addView(blockView)
  }

  override fun onCalendarSelectOutOfRange(calendar: Calendar?) {
  }

  override fun onMonthChange(year: Int, month: Int) {
    // For year 2023 and month 5 the header reads "2023", the unit_year string, "5" and then the
    // unit_month string.
    tvCurrentDate?.text = SpannableString("$year${this.resources.getString(R.string.unit_year)}$month${this.resources.getString(R.string.unit_month)}")
    calendarYear = year
    calendarMonth = month
  }

  override fun onCalendarRangeSelect(calendar: Calendar?, isEnd: Boolean) {
  }

  /**
   * A tap outside the allowed span drops the current selection and restarts it at the tapped day.
   */
  override fun onSelectOutOfRange(calendar: Calendar, isOutOfMinRange: Boolean) {
    calendarView?.clearSingleSelect()
    calendarView?.setSelectStartCalendar(calendar)
  }

  fun singleMode() {
    if (isDisableToday) {
      calendarView?.setMonthView(CSSingleSelectMonthViewWithoutToday::class.java)
    } else {
      calendarView?.setMonthView(CSSingleSelectMonthView::class.java)
    }
    calendarView?.setSelectSingleMode()
  }

  /**
   * Chooses the view from isDisableTodayRangeMode, not isDisableToday, so the two modes can differ
   * on whether today is selectable.
   */
  fun rangeMode() {
    if (isDisableTodayRangeMode) {
      calendarView?.setMonthView(CSRangSelectMonthViewWithoutToday::class.java)
    } else {
      calendarView?.setMonthView(CSRangSelectMonthView::class.java)
    }
    calendarView?.setSelectRangeMode()
  }

  fun setEnableTodayOnRangeMode(enable: Boolean) {
    isDisableTodayRangeMode = !enable
    rangeMode()
    // When today is disabled, one day is subtracted so that the span and the preselected day end
    // yesterday.
    val millis = System.currentTimeMillis() - (if (isDisableTodayRangeMode) CSDateUtils.UNIT_MILLIS_TIME_DAY else 0)
    val endCalendar = CSDateUtils.calendar()
    endCalendar.timeInMillis = millis
    val endYear = endCalendar.get(java.util.Calendar.YEAR)
    val endMonth = endCalendar.get(java.util.Calendar.MONTH) + 1
    val endDay = endCalendar.get(java.util.Calendar.DATE)
    calendarView?.setRange(defMinYear, 1, 1, endYear, endMonth, endDay)
    calendarView?.setSelectStartCalendar(endYear, endMonth, endDay)
  }

  /**
   * Also updates isDisableToday, which later calls to singleMode read.
   */
  fun setEnableTodayOnSingleMode(enable: Boolean) {
    isDisableToday = !enable
    if (isDisableToday) {
      calendarView?.setMonthView(CSSingleSelectMonthViewWithoutToday::class.java)
    } else {
      calendarView?.setMonthView(CSSingleSelectMonthView::class.java)
    }
    calendarView?.setSelectSingleMode()
    val millis = System.currentTimeMillis() - (if (isDisableToday) CSDateUtils.UNIT_MILLIS_TIME_DAY else 0)
    val endCalendar = CSDateUtils.calendar()
    endCalendar.timeInMillis = millis
    val endYear = endCalendar.get(java.util.Calendar.YEAR)
    val endMonth = endCalendar.get(java.util.Calendar.MONTH) + 1
    val endDay = endCalendar.get(java.util.Calendar.DATE)
    calendarView?.setRange(defMinYear, 1, 1, endYear, endMonth, endDay)
    calendarView?.setSelectStartCalendar(endYear, endMonth, endDay)
  }

  /**
   * When no range is selected, this returns a one-element list holding the single selected day, or
   * a new Calendar if none is selected.
   */
  fun selectedRange(): List<Calendar>? {
    var range = calendarView?.selectCalendarRange
    if (range == null || range.isEmpty()) {
      val currentSelected = calendarView?.selectedCalendar ?: Calendar()
      range = arrayListOf(currentSelected)
    } else {
      range = calendarView?.selectCalendarRange
    }

    return range
  }

  /**
   * A date is skipped when it is null, contains no '-', or parses to a year before defMinYear; the
   * start and end are applied independently.
   */
  fun setupInitDateRange(oriDateStart: String? = CSDateUtils.now("yyyy-MM-dd"), oriDateEnd: String? = "") {
    if (!(oriDateStart == null || !oriDateStart.contains("-"))) {
      val startCalendar = CSDateUtils.calendar()
      val startDate = CSDateUtils.parse(oriDateStart, "yyyy-MM-dd")
      startCalendar.time = startDate
      val startYear = startCalendar.get(java.util.Calendar.YEAR)
      if (startYear >= defMinYear) {
        val startMonth = startCalendar.get(java.util.Calendar.MONTH) + 1
        val startDay = startCalendar.get(java.util.Calendar.DATE)
        calendarView?.setSelectStartCalendar(startYear, startMonth, startDay)
      }
    }

    if (!(oriDateEnd == null || !oriDateEnd.contains("-"))) {
      val endCalendar = CSDateUtils.calendar()
      val endDate = CSDateUtils.parse(oriDateEnd, "yyyy-MM-dd")
      endCalendar.time = endDate
      val endYear = endCalendar.get(java.util.Calendar.YEAR)
      if (endYear >= defMinYear) {
        val endMonth = endCalendar.get(java.util.Calendar.MONTH) + 1
        val endDay = endCalendar.get(java.util.Calendar.DATE)
        calendarView?.setSelectEndCalendar(endYear, endMonth, endDay)
      }
    }
  }

  /**
   * min is used only when it is positive; otherwise the span starts on 1 January of defMinYear.
   * max is used whenever it is non-zero, or otherwise falls back to the library's current day.
   */
  fun setSelectRange(min: Long = 0L, max: Long = 0L, targetPreSelectedCalendar: Calendar? = null) {
    val calendar = CSDateUtils.calendar()

    var minYear = defMinYear
    var minMonth = 1
    var minDay = 1
    if (min > 0) {
      calendar.timeInMillis = min
      try {
        minYear = calendar.get(java.util.Calendar.YEAR)
        minMonth = calendar.get(java.util.Calendar.MONTH) + 1
        minDay = calendar.get(java.util.Calendar.DAY_OF_MONTH)
      } catch (e: Exception) {
        // Year and month keep whatever values were read before the failure.
        minDay = 1
      }
    }

    var maxYear = calendarView?.curYear ?: CSDateUtils.calendar().get(java.util.Calendar.YEAR)
    var maxMonth = calendarView?.curMonth ?: CSDateUtils.calendar().get(java.util.Calendar.MONTH) + 1
    var maxDay = calendarView?.curDay ?: CSDateUtils.calendar().get(java.util.Calendar.DAY_OF_MONTH)

    if (max != 0L) {
      calendar.timeInMillis = max
      try {
        maxYear = calendar.get(java.util.Calendar.YEAR)
        maxMonth = calendar.get(java.util.Calendar.MONTH) + 1
        maxDay = calendar.get(java.util.Calendar.DAY_OF_MONTH)
      } catch (e: Exception) {
        // keep the values read so far
      }
    }

    calendarView?.setRange(minYear, minMonth, minDay, maxYear, maxMonth, maxDay)
    // If no calendar is given, the upper bound of the span becomes the preselected start.
    if (targetPreSelectedCalendar != null) {
      calendarView?.setSelectStartCalendar(targetPreSelectedCalendar)
    } else {
      calendarView?.setSelectStartCalendar(maxYear, maxMonth, maxDay)
    }
  }

  /**
   * Forwards both values unchanged to the library's own selection-size limits.
   */
  fun setMultipleSelectRange(min: Int, max: Int) {
    calendarView?.setSelectRange(min, max)
  }
}
