/*
 * Holds one hour's coach calendar lessons under a two-digit hour key, and turns that key into an
 * "HH:00" header label.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.bean.work.CoachCalendarListBean

data class FmLessonGroup(var header: String, var data: List<CoachCalendarListBean>?) {
    /**
     * Only "00" through "23" map to a label, so "18" gives "18:00", while "" or "25" gives an
     * empty string.
     */
    fun setStatusTiele(): String {
        return when (header) {
            "00" -> "00:00"
            "01" -> "01:00"
            "02" -> "02:00"
            "03" -> "03:00"
            "04" -> "04:00"
            "05" -> "05:00"
            "06" -> "06:00"
            "07" -> "07:00"
            "08" -> "08:00"
            "09" -> "09:00"
            "10" -> "10:00"
            "11" -> "11:00"
            "12" -> "12:00"
            "13" -> "13:00"
            "14" -> "14:00"
            "15" -> "15:00"
            "16" -> "16:00"
            "17" -> "17:00"
            "18" -> "18:00"
            "19" -> "19:00"
            "20" -> "20:00"
            "21" -> "21:00"
            "22" -> "22:00"
            "23" -> "23:00"
            else -> ""
        }
    }
}
