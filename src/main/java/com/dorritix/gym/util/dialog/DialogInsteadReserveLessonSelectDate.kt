/*
 * Shows a bottom-sheet dialog where a date is picked on a month calendar, then passes that date to
 * an embedded time-selection fragment and reports the chosen start and end through a callback.
 * Callers build it with with(), chain buffer(), listen() and unavailableDate(), then call show().
 * These setters must run before the view is created, because initView reads the
 * first-available-date value once. The calendar's intercept listener checks the disabled-date
 * strings, and the child fragment calls back into onBack and onSubmitSelectedTime to drive the
 * title and the final dismissal.
 */
package com.dorritix.gym.util.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.FragmentManager

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson
import com.dorritix.gym.bean.work.IRLSUnavailableDate
import com.dorritix.gym.ui.work.coach.reserve.FmDialogInsteadReserveSelectTime
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.callback.IDialogIrslSelectedDateTimeCallback
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.calendar.CSCommonRangeMonthView
import com.dorritix.gym.widget.datepicker.CSDateUtils

/**
 * Implements the time fragment's callback so that fragment can report back to this dialog and
 * close it.
 */
class DialogInsteadReserveLessonSelectDate(private val fm: FragmentManager? = null) : CSBaseDialog(), FmDialogInsteadReserveSelectTime.Companion.IFmReserveSelectTimeCallback {

    /**
     * Created once per dialog instance; it is added hidden to the child container in initView and
     * shown only after a date passes the next-step check.
     */
    private val fmDialogSelectTime = FmDialogInsteadReserveSelectTime.instance()
    private var buffer: ReqInsteadReserveLesson? = null
    /**
     * Holds yyyy-MM-dd strings filled by unavailableDate; overlapping ranges can add duplicates,
     * which the intercept tolerates because it needs only one match.
     */
    private var preDisabledDate = arrayListOf<String>()
    private var listener: IDialogIrslSelectedDateTimeCallback? = null
    private var tvTitle: CSTextView? = null
    /**
     * Set by checkFirstAvailableDate; it stays null when unavailableDate got no data, and then the
     * calendar is not scrolled.
     */
    private var targetFirstAvailableDateMills: Long? = null

    private val listenIntercept = object : CalendarView.OnCalendarInterceptListener {
        override fun onCalendarIntercept(calendar: Calendar?): Boolean {
            if (null == calendar) return false
            var result = false
            // Returns true, blocking the day, when any stored string matches the day's year, month
            // and day; strings without a dash or without exactly three parts are skipped.
            // toIntOrNull drops leading zeros, so a part such as 07 equals 7, and a non-numeric
            // part yields null and never matches.
            for (tmp in preDisabledDate) {
                if (!tmp.contains("-")) continue

                val arr = tmp.split("-")
                if (arr.size != 3) continue

                if (calendar.year == arr[0].toIntOrNull()
                        && calendar.month == arr[1].toIntOrNull()
                        && calendar.day == arr[2].toIntOrNull()
                ) {
                    result = true
                }
            }
            return result
        }

        override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        }
    }

    /**
     * Builds a titleless dialog pinned to the bottom at full width, which closes on outside taps;
     * the view is inflated here, so initView runs from this point.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(),
                R.style.AppBottomDialogTransparent)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_instead_reserve_lesson_startdate, null, false)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        window?.setAttributes(dialog.window?.attributes?.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
        })
        initView(view)
        return dialog
    }

    private fun initView(container: View) {
        tvTitle = container.findViewById(R.id.dialog_irls_title)
        val close = container.findViewById<CSImageView>(R.id.dialog_irls_close)
        val tip = container.findViewById<CSImageView>(R.id.dialog_irls_tip)
        val calendarView = container.findViewById<CSCommonRangeMonthView>(R.id.dialog_irls_first_calendar)
        val nextStep = container.findViewById<CSTextView>(R.id.dialog_irls_btn_next_step)

        tvTitle?.text = rstr(R.string.main_work_instead_reserve_dialog_date)
        close.setOnClickListener {
            dismiss()
        }

        tip.setOnClickListener {
            CSDialogSingleBtnTip.with()
                .title(rstr(R.string.btn_description))
                .message(rstr(R.string.main_work_instead_reserve_dialog_tip))
                .show(parentFragmentManager)
        }

        calendarView.singleMode()

        // Today at midnight and the day shifted by 365 days, both formatted to yyyy-MM-dd and
        // parsed back to drop the time of day; together they bound the selectable range.
        val mills = CSDateUtils.parse(
            CSDateUtils.now(pattern = "yyyy-MM-dd"),
            "yyyy-MM-dd"
        ).time
        val futureMills = CSDateUtils.parse(
            CSDateUtils.now(pattern = "yyyy-MM-dd", offset = CSDateUtils.UNIT_MILLIS_TIME_DAY * 365),
            "yyyy-MM-dd"
        ).time
        calendarView.setSelectRange(mills, futureMills)

        setupCalendarIntercept(calendarView)

        // The stored millis are formatted and split so the three numeric parts can be passed as
        // year, month and day.
        if (targetFirstAvailableDateMills != null) {
            val dateValue = CSDateUtils.format(targetFirstAvailableDateMills!!, "yyyy-MM-dd").split("-")
            calendarView.calendarView?.scrollToCalendar(dateValue[0].toInt(), dateValue[1].toInt(), dateValue[2].toInt())
        }

        // The callback is registered before the fragment is attached, so onBack and
        // onSubmitSelectedTime reach this dialog.
        fmDialogSelectTime.setOnFmReserveSelectTimeCallback(this)
        childFragmentManager
                .beginTransaction()
                .add(R.id.dialog_irls_fm_container, fmDialogSelectTime)
                .hide(fmDialogSelectTime)
                .commit()

        nextStep.setOnClickListener {
            val selectedDay = calendarView.selectedRange()
            // An empty selection, or a first entry whose string form is 00000, counts as nothing
            // picked; a toast is shown and the time step is not opened.
            if (selectedDay.isNullOrEmpty()
                || selectedDay[0].toString() == "00000") {
                CSToast.t(container.context, "请选择日期")
                return@setOnClickListener
            }
            // The request buffer is passed on only if buffer() was called; the fragment then
            // receives the chosen day's millis before it is shown.
            buffer?.apply { fmDialogSelectTime.attachBuffer(this) }
            fmDialogSelectTime.setPreSelectedDate(selectedDay[0].timeInMillis)
            setupTimePeriod(container)
        }
    }


    /**
     * 约束日历
     */
    private fun setupCalendarIntercept(calendarView: CSCommonRangeMonthView) {
        calendarView.calendarView?.setOnCalendarInterceptListener(listenIntercept)
    }

    /**
     * Reveals the already-added time fragment and switches the title; the view argument is not
     * read.
     */
    private fun setupTimePeriod(view: View) {
        childFragmentManager
            .beginTransaction()
            .show(fmDialogSelectTime)
            .commit()

        tvTitle?.text = rstr(R.string.main_work_instead_reserve_starttime)
    }

    fun buffer(buffer: ReqInsteadReserveLesson): DialogInsteadReserveLessonSelectDate {
        this.buffer = buffer
        return this
    }

    fun listen(callback: IDialogIrslSelectedDateTimeCallback): DialogInsteadReserveLessonSelectDate {
        this.listener = callback
        return this
    }

    /**
     * Rebuilds the disabled list from scratch on each call by expanding each range day by day from
     * minTime to maxTime. Ranges that start after now plus 366 days or end before now are dropped,
     * and a null maxTime becomes 0, so that range is always dropped. The end is clamped to the
     * 366-day horizon, but the start is not raised to now. Example: a minTime at some midnight and
     * a maxTime exactly two days later step over three values and add three date strings.
     */
    fun unavailableDate(data: List<IRLSUnavailableDate>?): DialogInsteadReserveLessonSelectDate {
        if (preDisabledDate.isNotEmpty()) {
            preDisabledDate.clear()
        }

        val now = System.currentTimeMillis()
        val endOfTheYear = now + CSDateUtils.UNIT_MILLIS_TIME_DAY * 366
        data?.forEach {
            val start = it.minTime ?: 0
            val end = it.maxTime ?: 0
            if (start > endOfTheYear || end < now) return@forEach

            val realEnd = if (end >= endOfTheYear) endOfTheYear else end
            (start..realEnd).step(CSDateUtils.UNIT_MILLIS_TIME_DAY).forEach { ms ->
                preDisabledDate.add(CSDateUtils.format(ms, pattern = "yyyy-MM-dd"))
            }
        }

        checkFirstAvailableDate(data)

        return this
    }

    /**
     * Walks the ranges starting from today's midnight and moves the candidate to one day past a
     * range's maxTime when the checks pass, then stores it for initView's scroll; null or empty
     * data returns early and leaves the previous value unchanged.
     */
    private fun checkFirstAvailableDate(data: List<IRLSUnavailableDate>?) {
        if (null == data || data.isEmpty()) return

        val now = System.currentTimeMillis()
        val nowYmd = CSDateUtils.parse(
            CSDateUtils.format(now, "yyyy-MM-dd"),
            "yyyy-MM-dd"
        ).time

        var tmpAvailableMills = nowYmd

        for (ump in data) {
            val start = ump.maxTime ?: 0
            val end = ump.minTime ?: 0

            if (tmpAvailableMills > start) continue
            if (tmpAvailableMills < end && tmpAvailableMills >= nowYmd) break
            if (end > tmpAvailableMills || tmpAvailableMills > start) continue

            tmpAvailableMills = start + CSDateUtils.UNIT_MILLIS_TIME_DAY
        }

        CSLogger.e(this, "checkFirstAvailableDate tmpAvailableMills: ${ CSDateUtils.format(tmpAvailableMills, "yyyy-MM-dd HH:mm")}")
        targetFirstAvailableDateMills = tmpAvailableMills
    }

    /**
     * Needs the fragment manager given at construction, which with() supplies; a dialog built with
     * the default null throws here.
     */
    fun show() {
        show(fm!!, javaClass.simpleName)
    }

    /**
     * Restores the date-step title when the time fragment reports going back.
     */
    override fun onBack() {
        tvTitle?.text = rstr(R.string.main_work_instead_reserve_dialog_date)
    }

    /**
     * Forwards the final start and end to the listener, if one is set, and closes the dialog.
     */
    override fun onSubmitSelectedTime(start: Long, end: Long) {
        listener?.onDialogSelectedDateTime(start, end)
        dismiss()
    }

    companion object {

        /**
         * Uses the activity's support fragment manager so that show() has one to attach to.
         */
        fun with(c: BaseActivityWrapperStandard): DialogInsteadReserveLessonSelectDate {
            val supportFragmentManager = c.supportFragmentManager
            return DialogInsteadReserveLessonSelectDate(supportFragmentManager)
        }

    }

}
