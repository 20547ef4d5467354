/*
 * One lesson in a coach's timetable, parcelled by @Parcelize. Its helpers parse startTime and
 * endTime in the yyyy-MM-dd HH:mm:ss form through CSDateUtils. stateInClassTime compares the
 * current clock with those two times, and classState builds on it to pick a badge drawable and
 * label, with a non-zero courseStatus taking precedence over timing.
 */
package com.dorritix.gym.bean.work

import android.content.Context
import android.os.Parcelable
import com.dorritix.gym.R
import com.dorritix.gym.widget.datepicker.CSDateUtils
import kotlinx.parcelize.Parcelize

/**
 * 教练课表中的一节私教/泳教课(一对一、一对多)；flagEmpty -1 为列表空占位
 * privateCourseType 1 一对一，2 一对多；courseStatus 0 正常，其他为已取消
 */
@Parcelize
data class CoachCalendarListBean(
    var flagEmpty: Int = 0,
    var id: String? = "",
    var orderId: String? = "",
    var manyPeopleCourseId: String? = "",
    var memberName: String? = "",
    var memberPhone: String? = "",
    var faceImg: String? = "",
    var sex: Int? = null,
    var instructorName: String? = "",
    var courseName: String? = "",
    var templateName: String? = "",
    var storeName: String? = "",
    var courseNum: Int? = 0,
    var peopleNum: Int? = 0,
    var privateCourseType: Int? = 0,
    var courseStatus: Int? = 0,
    var startTime: String? = "",
    var endTime: String? = "",
    var updateTime: String? = "",
    // 会员确认上课
    var confirmCourseStatus: Int? = 0,
    var confirmCourseTime: String? = "",
    var remindConfirmCourse: Boolean? = null,
    var surplusConfirmCount: Int? = 0,
    // 会员到店方式，0 或空为未到店
    var arrivalMode: Int? = 0,
    var canCancel: String? = "",
    // 赠送课
    var giveTag: Boolean? = false,
    // 一对多：当前会员是否已预约
    var joined: Boolean? = null,
) : Parcelable {

    /**
     * 上课教练
     */
    fun lessonCoach(): String = instructorName ?: ""

    /**
     * Start formatted with pattern, then "-" and the end time, e.g. "14:00-15:00".
     */
    fun lessonStartAndEndTime(pattern: String = "HH:mm"): String {
        // The start uses the caller's pattern, but the end always uses HH:mm, so pattern "MM-dd
        // HH:mm" gives "10-09 17:15-18:15". What parse does with a null or malformed time is left
        // to CSDateUtils.
        val start = CSDateUtils.format(CSDateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").time, pattern)
        val end = CSDateUtils.format(CSDateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").time, "HH:mm")
        return "$start-$end"
    }

    //开始时间的小时部分，如 "2020-10-09 17:15:00" 为 "17"
    fun subStringTime(): String {
        // Characters 11 and 12 of the fixed-width timestamp are the hour. A null startTime gives
        // the string "null", and a string shorter than 13 characters throws.
        return startTime?.substring(11, 13).toString()
    }

    //-1:结束；0：在时间区间内；1：未开始
    fun stateInClassTime(): Int {
        // The clock is read once so both comparisons use the same instant; a time exactly at the
        // start or the end counts as in class (0).
        val currentTime = System.currentTimeMillis()
        return when {
            currentTime < CSDateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").time -> 1
            currentTime > CSDateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").time -> -1
            else -> 0
        }
    }

    //课程状态：取消、上课结束、上课中、待上课
    fun classState(context: Context): Pair<Int, String>? {
        // Any non-zero status counts as cancelled before timing is checked; null counts as 0,
        // which means normal.
        if ((courseStatus ?: 0) != 0) {
            return Pair(R.drawable.shape_corner2_solid_e1e2e1, "已取消")
        }
        // When the current time is after endTime, the result is the grey drawable with "上课结束".
        return when (stateInClassTime()) {
            -1 -> Pair(R.drawable.shape_corner2_solid_e1e2e1, "上课结束")
            0 -> Pair(R.drawable.shape_corner2_solid_bot_1cae74, "上课中")
            else -> Pair(R.drawable.shape_corner2_solid_bot_ff4aa7, "待上课")
        }
    }
}
