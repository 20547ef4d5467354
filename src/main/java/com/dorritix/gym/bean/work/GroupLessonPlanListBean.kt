/*
 * Holds one scheduled group lesson and turns its raw fields into display text: a clock-time range,
 * a seat summary and a status badge. Time fields are read as "yyyy-MM-dd HH:mm:ss" strings.
 * classTimePeriod and classTimePeriodWithHyphen cut out the HH:mm parts, and inClassPeriod and
 * seatUsingOverview wrap the plain text of classTimePeriod and pureSeatUsingOv in spans covering
 * the whole string. classState uses courseScheduleStatus and then stateInClassTime to pick a
 * drawable and label. writeToParcel and CREATOR.createFromParcel must walk the fields in the same
 * order, with each nullable Int written after a 0/1 presence flag.
 */
package com.dorritix.gym.bean.work

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.datepicker.CSDateUtils

//团课课表排课 设置上课中和待上课的状态
data class GroupLessonPlanListBean(
    // 标识位
    var flagEmpty: Int = 0,
    var id: String? = "",
    var upperId: String? = "",
    var templateName: String? = "",
    var scheduleTime: String? = "",
    var startTime: String? = "",
    var endTime: String? = "",
    //课程状态 0 为正常排课，其他值视为已取消
    var courseScheduleStatus: Int? = 0,
    var classroomName: String? = "",
    var instructorName: String? = "",
    var instructorId: String? = "",
    var minUserNum: Int? = 0,
    var maxUserNum: Int? = 0,
    var enterUserNum: Int? = 0,
    var createTime: String? = "",
    var createUser: String? = "",
    var confirmMemberCount: Int? = -1,
    var realJoinNum: Int? = 0
) : Parcelable {

    // 上课时间段
    fun classTimePeriod(): String {
        // Keeps only the HH:mm of each time by dropping the text up to the first space and
        // everything from the last colon. For example, "17:15:00" has no space, so indexOf gives
        // -1, the substring starts at 0 and the result is "17:15".
        val sb = StringBuilder()
        if (startTime.isNullOrEmpty().not()) {
            if (startTime!!.contains(":")) {
                sb.append(startTime!!.substring(startTime!!.indexOf(" ") + 1, startTime!!.lastIndexOf(":")))
            }
        }
        // The separator is appended whatever the times hold, so a null or colon-free time leaves
        // one side empty, and both missing gives just "～".
        sb.append("～")
        if (endTime.isNullOrEmpty().not()) {
            if (endTime!!.contains(":")) {
                // Seconds are cut first and the date prefix second, which gives the same HH:mm as
                // the start-time branch for full date-time strings.
                var endTemp = endTime!!.substring(0, endTime!!.lastIndexOf(":"))
                if (endTemp.contains(" ")) {
                    endTemp = endTemp.substring(endTemp.indexOf(" ") + 1)
                }
                sb.append(endTemp)
            }
        }
        return sb.toString()
    }

    // 上课时间段
    fun classTimePeriodWithHyphen(): String {
        // Same extraction as classTimePeriod, with an ASCII hyphen as the separator.
        val sb = StringBuilder()
        if (startTime.isNullOrEmpty().not()) {
            if (startTime!!.contains(":")) {
                sb.append(startTime!!.substring(startTime!!.indexOf(" ") + 1, startTime!!.lastIndexOf(":")))
            }
        }
        sb.append("-")
        if (endTime.isNullOrEmpty().not()) {
            if (endTime!!.contains(":")) {
                var endTemp = endTime!!.substring(0, endTime!!.lastIndexOf(":"))
                if (endTemp.contains(" ")) {
                    endTemp = endTemp.substring(endTemp.indexOf(" ") + 1)
                }
                sb.append(endTemp)
            }
        }
        return sb.toString()
    }

    // "17:15～18:15"
    fun inClassPeriod(context: Context): CharSequence {
        // Each span runs from 0 to the full length, so the whole range is drawn at 15sp, in black
        // and in bold.
        return SpannableString(classTimePeriod()).also { spannableString ->
            spannableString.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(context, 15f)),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.color_black, null)),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    // 纯文本座位概况
    fun pureSeatUsingOv(context: Context): String {
        val sb = StringBuilder()
        // Null counts compare as 0, so both null counts as full. Otherwise the empty seat count is
        // max minus entered: for example, 20 seats with 12 entered shows 12 reserved and 8 empty.
        if ((enterUserNum ?: 0) >= (maxUserNum ?: 0)) {
            sb.append(context.resources.getString(R.string.main_work_group_lesson_seat_full)).append(enterUserNum)
                .append(context.resources.getString(R.string.unit_person))
        } else {
            sb.append(context.resources.getString(R.string.main_work_group_lesson_seat_reserved))
                .append(enterUserNum)
                .append("，")
                .append(context.resources.getString(R.string.main_work_group_lesson_seat_empty))
                .append((maxUserNum ?: 0) - (enterUserNum ?: 0))
        }

        // confirmMemberCount defaults to -1, so this part appears only when a positive count has
        // been set; zero is hidden too.
        if ((confirmMemberCount ?: 0) > 0) {
            sb.append("   会员确定：").append(confirmMemberCount)
                .append(context.resources.getString(R.string.unit_person))
        }
        // The attended count is appended only when positive, on the same line after three spaces.
        if ((realJoinNum ?: 0) > 0) {
            sb.append("   点到：").append(realJoinNum)
                .append(context.resources.getString(R.string.unit_person))
        }
        return sb.toString()
    }

    // 纯文本座位概况
    fun pureSeatUsingOvMultiLine(context: Context): String {
        // The seat counts are built as in pureSeatUsingOv, but the confirmed-member part starts
        // after a blank line and the attendance label is longer.
        val sb = StringBuilder()
        if ((enterUserNum ?: 0) >= (maxUserNum ?: 0)) {
            sb.append(context.resources.getString(R.string.main_work_group_lesson_seat_full)).append(enterUserNum)
                .append(context.resources.getString(R.string.unit_person))
        } else {
            sb.append(context.resources.getString(R.string.main_work_group_lesson_seat_reserved))
                .append(enterUserNum)
                .append("，")
                .append(context.resources.getString(R.string.main_work_group_lesson_seat_empty))
                .append((maxUserNum ?: 0) - (enterUserNum ?: 0))
        }

        if ((confirmMemberCount ?: 0) > 0) {
            sb.append("\n\n会员确定：").append(confirmMemberCount)
                .append(context.resources.getString(R.string.unit_person))
        }
        if ((realJoinNum ?: 0) > 0) {
            sb.append("   点到人数：").append(realJoinNum)
                .append(context.resources.getString(R.string.unit_person))
        }
        return sb.toString()
    }


    //座位概况
    fun seatUsingOverview(context: Context): CharSequence {
        // Styles the single-line summary from pureSeatUsingOv at 13sp, grey and bold across the
        // whole text.
        return SpannableString(pureSeatUsingOv(context)).also { spannableString ->
            spannableString.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(context, 13f)),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.grey_515151, null)),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    //课程状态：非 0 为已取消；0 时按当前时间区分上课结束、上课中、待上课
    fun classState(context: Context): Pair<Int, String>? {
        // A null or non-zero status counts as cancelled and returns before any time is parsed, so
        // cancelled lessons need no valid times.
        return if (courseScheduleStatus == null || courseScheduleStatus != 0) {
            Pair(R.drawable.shape_corner2_solid_e1e2e1, "已取消")
        } else {
            // Finished is decided here from endTime alone, before stateInClassTime is consulted
            // for the in-class and upcoming cases.
            val timestamp = CSDateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").time
            if (System.currentTimeMillis() > timestamp) {
                Pair(R.drawable.shape_corner2_solid_e1e2e1, "上课结束")
            } else {
                // stateInClassTime reads the clock afresh on each call, so the result is null if
                // neither call returns 0 or 1.
                if (stateInClassTime() == 0) {
                    Pair(R.drawable.shape_corner2_solid_bot_1cae74, "上课中")
                } else if (stateInClassTime() == 1) {
                    Pair(R.drawable.shape_corner2_solid_bot_ff4aa7, "待上课")
                } else null
            }
        }
    }

    //-1:结束；0：在时间区间内；1：未开始
    fun stateInClassTime(): Int {
        // The returned code is 1 before the start, -1 after the end, and 0 otherwise. Exactly at
        // the start or end instant counts as 0.
        val currentTime = System.currentTimeMillis()
        // 开始时间
        val startTimestamp = CSDateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").time
        return when {
            // endTime is parsed only when the current time is not before the start.
            currentTime < startTimestamp -> 1
            // 结束时间
            currentTime > CSDateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").time -> -1
            else -> 0
        }
    }

    //开始时间的小时部分
    fun subStringTime(): String {
        // Indices 11 to 12 of "yyyy-MM-dd HH:mm:ss" are the hour digits, so a start at 17:15 gives
        // "17". A null startTime gives the text "null" through toString.
        return startTime?.substring(11, 13).toString()
    }

    /**
     * Builds instances from a Parcel by reading values in the exact order writeToParcel wrote
     * them.
     */
    companion object CREATOR : Parcelable.Creator<GroupLessonPlanListBean> {
        override fun createFromParcel(parcel: Parcel): GroupLessonPlanListBean {
            // Arguments are evaluated left to right, so the reads follow constructor order. For
            // each nullable Int, the flag is read first and the value is read only when the flag
            // is non-zero.
            return GroupLessonPlanListBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Supplies the typed array the Parcelable machinery needs for arrays of this bean.
         */
        override fun newArray(size: Int): Array<GroupLessonPlanListBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here defines the read order in createFromParcel, so adding or moving a field
     * means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(flagEmpty)
        parcel.writeString(id)
        parcel.writeString(upperId)
        parcel.writeString(templateName)
        parcel.writeString(scheduleTime)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        // A 0 flag marks null with no value after it; a 1 flag is followed by the value, matching
        // the conditional read in createFromParcel.
        if (null == courseScheduleStatus) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(courseScheduleStatus!!)
        }
        parcel.writeString(classroomName)
        parcel.writeString(instructorName)
        parcel.writeString(instructorId)
        if (null == minUserNum) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(minUserNum!!)
        }
        if (null == maxUserNum) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxUserNum!!)
        }
        if (null == enterUserNum) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(enterUserNum!!)
        }
        parcel.writeString(createTime)
        parcel.writeString(createUser)
        if (null == confirmMemberCount) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(confirmMemberCount!!)
        }
        if (null == realJoinNum) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(realJoinNum!!)
        }
    }
}
