package com.dorritix.gym.widget

import android.app.Activity
import android.app.Application
import android.view.View
import com.dorritix.gym.R
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Birthday, card start and lesson time pickers: the picked moment stays inside the picker's range. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CSDatePickerTest {

    private val pattern = "yyyy-MM-dd HH:mm"
    private fun ts(s: String) = CSDateUtils.parse(s, pattern).time

    private fun pick(picker: CSDatePicker, showAt: String, vararg wheels: Pair<Int, String>) {
        picker.show(ts(showAt))
        val dialog = ShadowDialog.getLatestDialog()
        for ((id, value) in wheels) picker.onSelect(dialog.findViewById(id), value)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
    }

    @Test
    fun monthChangeKeepsTheDayInsideMonthAndRange() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = ArrayList<String>()
        val picker = CSDatePicker(activity, { results.add(CSDateUtils.format(it, pattern)) },
            "2024-01-15 08:00", "2024-03-10 18:30")

        // Jan 31 -> February: the day becomes the 29th (2024 is a leap year)
        pick(picker, "2024-01-31 10:00", R.id.dpv_month to "02")
        // Jan 31 -> March: the range ends on the 10th
        pick(picker, "2024-01-31 10:00", R.id.dpv_month to "03")
        // a time before the range opens at the range start
        pick(picker, "2023-06-01 12:00")
        // a later year than the range: the end, with its hour and minute
        pick(picker, "2030-01-01 23:59")

        assertEquals(
            listOf("2024-02-29 10:00", "2024-03-10 10:00", "2024-01-15 08:00", "2024-03-10 18:30"),
            results
        )
    }

    @Test
    fun hourOutsideTheLastDayIsCutToTheEnd() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = ArrayList<String>()
        val picker = CSDatePicker(activity, { results.add(CSDateUtils.format(it, pattern)) },
            "2024-01-15 08:00", "2024-03-10 18:30")
        // 2024-03-09 20:45 moved to the last day: 20:45 is after 18:30
        pick(picker, "2024-03-09 20:45", R.id.dpv_day to "10")
        assertEquals(listOf("2024-03-10 18:30"), results)
    }
}
