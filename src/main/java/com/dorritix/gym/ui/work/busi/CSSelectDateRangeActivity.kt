/*
 * Lets the user pick a date range on a month view and returns it to the caller as yyyy-MM-dd
 * strings in the startDate and endDate result extras. The caller may pass an initial range as
 * start and end strings through obtain, and init hands these to the month view. The confirm
 * element on the title bar reads the selection back, sets RESULT_OK and finishes, while the back
 * icon finishes without setting a result.
 */
package com.dorritix.gym.ui.work.busi

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.calendar.CSCommonRangeMonthView
import com.dorritix.gym.widget.datepicker.CSDateUtils

class CSSelectDateRangeActivity : BaseActivityWrapperStandard() {

    override fun layoutResId(): Int {
        return R.layout.activity_cs_select_date_range
    }

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.asdr_title).leftImage()?.setOnClickListener { finish() }
        findViewById<CSStandardBlockTitle>(R.id.asdr_title).rightEle()?.setOnClickListener {
            CSLogger.e(this, "selected date: ${findViewById<CSCommonRangeMonthView>(R.id.asdr_month_view).selectedRange()}")
            // With no selection both values stay 0L and are still formatted and returned with
            // RESULT_OK.
            var startDateTime = 0L
            var endDateTime = 0L
            val list = findViewById<CSCommonRangeMonthView>(R.id.asdr_month_view).selectedRange()
            // The first and last selected entries bound the range. Selecting the 3rd through the
            // 5th gives the 3rd's millis as start and the 5th's as end; a single selected day
            // gives equal start and end.
            if (!list.isNullOrEmpty()) {
                startDateTime = list[0].timeInMillis
                endDateTime = if (list.size > 1) {
                    list[list.size - 1].timeInMillis
                } else {
                    startDateTime
                }
            }
            setResult(
                Activity.RESULT_OK,
                Intent()
                    .putExtra("startDate", CSDateUtils.format(startDateTime, "yyyy-MM-dd"))
                    .putExtra("endDate", CSDateUtils.format(endDateTime, "yyyy-MM-dd"))
            )
            finish()
        }

        // obtain may store null extras; these and absent extras both become empty strings here.
        val start = intent.getStringExtra("start") ?: ""
        val end = intent.getStringExtra("end") ?: ""
        findViewById<CSCommonRangeMonthView>(R.id.asdr_month_view).setupInitDateRange(start, end)
    }

    companion object {
        fun obtain(c: Context, start: String? = "", end: String? = ""): Intent {
            return Intent(c, CSSelectDateRangeActivity::class.java)
                .putExtra("start", start)
                .putExtra("end", end)
        }
    }
}
