/*
 * Shows a two-button dialog that hosts a CSCommonRangeMonthView for picking a date span and
 * reports the chosen span to a callback. Callers chain with() with the optional prefill, rangeMax
 * and listen setters, which only store fields. The base class later calls contentCustom, which
 * builds the calendar from those fields, so the setters must run before the view is built. The
 * right button reads the calendar's selection back by view id and hands the start and end millis
 * to the listener; both buttons dismiss the dialog.
 */
package com.dorritix.gym.util.dialog

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.callback.IMenuExpandSelectRangeDateCallback
import com.dorritix.gym.widget.calendar.CSCommonRangeMonthView
import com.dorritix.gym.widget.datepicker.CSDateUtils

class CSDateRangeSelectorDialog : CSBaseDialogPairButton() {
    /**
     * Passed to setMultipleSelectRange as the upper bound. rangeMax keeps it positive, so
     * rangeMax(0) or rangeMax(-5) leaves it at 370.
     */
    private var selectorRange = 370
    private var listener: IMenuExpandSelectRangeDateCallback? = null
    /**
     * Zero in either of these two fields means no prefill: contentCustom skips setupInitDateRange
     * unless both are non-zero.
     */
    private var existStartTime: Long = 0
    private var existEndTime: Long = 0

    companion object {
        fun with() = CSDateRangeSelectorDialog()
    }

    override fun titleContent(): CharSequence {
        return "自定义时间"
    }

    fun prefill(start: Long, end: Long): CSDateRangeSelectorDialog {
        this.existStartTime = start
        this.existEndTime = end
        return this
    }

    fun rangeMax(range: Int): CSDateRangeSelectorDialog {
        selectorRange = range
        if (selectorRange <= 0) {
            selectorRange = 370
        }
        return this
    }

    fun listen(listener: IMenuExpandSelectRangeDateCallback): CSDateRangeSelectorDialog {
        this.listener = listener
        return this
    }

    override fun contentCustom(v: ConstraintLayout) {
        super.contentCustom(v)
        vRootContainer().setPadding(
            0, CSSysUtil.dp2px(v.context, 20f), 0, CSSysUtil.dp2px(v.context, 20f)
        )
        vBottomButtonContainer().layoutParams =
            (vBottomButtonContainer().layoutParams as ViewGroup.MarginLayoutParams)
                .let {
                    it.leftMargin = CSSysUtil.dp2px(v.context, 20f)
                    it.rightMargin = CSSysUtil.dp2px(v.context, 20f)
                    it
                }
        /* 日历容器 */
        CSCommonRangeMonthView(v.context).let { sdv ->
            sdv.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            sdv.id = R.id.csdrsd_month_view
            // The bounds passed here are 0 and the current time in millis.
            sdv.setSelectRange(
                0, System.currentTimeMillis()
            )
            sdv.setMultipleSelectRange(0, selectorRange)
            if (existEndTime != 0L && existStartTime != 0L) {
                // Both times go in as yyyy-MM-dd strings, so any time of day in the prefilled
                // values is dropped.
                sdv.setupInitDateRange(
                    CSDateUtils.format(existStartTime, "yyyy-MM-dd"),
                    CSDateUtils.format(existEndTime, "yyyy-MM-dd")
                )
            }
            sdv.calendarView?.scrollToCurrent()
            v.addView(sdv)
        }
    }

    override fun clickEventLeft() {
        dismiss()
    }

    override fun clickEventRight() {
        // A null selection is handled the same as an empty one.
        val selectRange =
            vContentContainer().findViewById<CSCommonRangeMonthView>(R.id.csdrsd_month_view)
                .selectedRange() ?: emptyList()
        // With nothing picked, the listener still fires, with 0L for both times. Otherwise it gets
        // the first and last list entries, so a three-day selection reports the first day's millis
        // and the third day's millis.
        if (selectRange.isEmpty()) {
            listener?.onSelectedDate(
                vContentContainer().findViewById(R.id.csdrsd_month_view), 0L, 0L, null
            )
        } else {
            listener?.onSelectedDate(
                vContentContainer().findViewById(R.id.csdrsd_month_view),
                selectRange[0].timeInMillis,
                selectRange[selectRange.size - 1].timeInMillis,
                null
            )
        }
        dismiss()
    }
}
