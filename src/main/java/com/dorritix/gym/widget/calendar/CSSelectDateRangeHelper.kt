/*
 * Wires the range-selecting CalendarView inside a given layout and returns it. Taps outside the
 * allowed range restart the selection at the tapped day, and each month change rewrites the header
 * as year, year unit, month and month unit. The allowed range and the scroll to today are set
 * after layout, while the header is filled right away from the current date.
 */
package com.dorritix.gym.widget.calendar

import android.text.SpannableString
import android.view.View

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.dorritix.gym.R
import com.dorritix.gym.widget.CSTextView

object CSSelectDateRangeHelper {
    fun setup(root: View): CalendarView {
        val yearPrevious = root.findViewById<View>(R.id.block_range_mview_btn_year_previous)
        val monthPrevious = root.findViewById<View>(R.id.block_range_mview_btn_month_previous)
        val monthNext = root.findViewById<View>(R.id.block_range_mview_btn_month_next)
        val yearNext = root.findViewById<View>(R.id.block_range_mview_btn_year_next)
        val currentDateView = root.findViewById<CSTextView>(R.id.block_range_mview_current_date)
        val calendarView = root.findViewById<CalendarView>(R.id.block_range_mview_calendar_view)
        calendarView.setOnCalendarRangeSelectListener(object : CalendarView.OnCalendarRangeSelectListener {
            // isOutOfMinRange is ignored, so taps before and after the range are handled alike.
            override fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean) {
                // Restart the selection from the tapped day
                calendarView?.clearSingleSelect()
                calendarView?.setSelectStartCalendar(calendar)
            }

            override fun onCalendarRangeSelect(calendar: Calendar?, isEnd: Boolean) {

            }

            override fun onCalendarSelectOutOfRange(calendar: Calendar?) {

            }

        })
        // For year 2020 and month 3 the header reads 2020, then the year unit, then 3, then the
        // month unit; the month is not zero-padded.
        calendarView.setOnMonthChangeListener { year, month ->
            currentDateView?.text = SpannableString(year.toString()
                    + root.context.resources.getString(R.string.unit_year)
                    + month
                    + root.context.resources.getString(R.string.unit_month))
        }

        // post defers these calls to a later pass of the main thread's message loop. The range
        // ends today, so later days fall outside it and reach onSelectOutOfRange.
        calendarView.post {
            calendarView.setRange(2015, 1, 1, calendarView.curYear,
                    calendarView.curMonth, calendarView.curDay)
            calendarView.scrollToCurrent()
        }
        currentDateView?.text = SpannableString(calendarView.curYear.toString()
                + root.context.resources.getString(R.string.unit_year)
                + calendarView.curMonth
                + root.context.resources.getString(R.string.unit_month))
        yearPrevious.setOnClickListener { }
        monthPrevious.setOnClickListener { }
        monthNext.setOnClickListener { }
        yearNext.setOnClickListener { }
        return calendarView
    }
}
