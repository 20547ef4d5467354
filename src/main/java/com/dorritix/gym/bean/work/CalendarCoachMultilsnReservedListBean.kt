/*
 * Builds display data for one member's booking in a multi-member session. obtainContent returns
 * two styled lines: the member name in large bold black, then either the arrival time or a
 * not-yet-arrived notice in small grey. stateInClassTime compares the current clock with startTime
 * and endTime, both parsed in the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.dorritix.gym.bean.work

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.datepicker.CSDateUtils

// 多人预约 模型
data class CalendarCoachMultilsnReservedListBean(
    var id: String? = "",
    // 会员名称
    var memberName: String? = "",
    var memberPhone: String? = "",
    var courseStatus: Int? = 0,
    var privateCourseType: Int? = 0,
    var faceImg: String? = "",
    // 到店时间
    var arrivalTime: String? = "",
    // 会员到店方式
    var arrivalMode: Int? = 0,
    var sex: Int? = 0,
    var surplusConfirmCount: Int? = -1,
    var startTime: String? = "",
    var endTime: String? = "",
    var remindConfirmCourse: Boolean? = null,
    var confirmCourseStatus: Int? = 0,
    var instructorName: String? = "",
    var courseName: String? = "",
    var courseNum: Int? = 0
) {

    // 会员信息
    fun obtainContent(c: Context): CharSequence {
        val memberBuilder = SpannableStringBuilder()
        // A null memberName becomes an empty string, so the spans below cover zero characters and
        // only the newline and the second line show.
        val spMemberName = SpannableString(memberName ?: "")
        // AbsoluteSizeSpan takes pixels by default, so the 16sp size is converted first.
        val spMemberNameSize = CSSysUtil.sp2px(c, 16.0f)
        spMemberName.setSpan(
            AbsoluteSizeSpan(spMemberNameSize), 0, spMemberName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spMemberName.setSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.color_black,
                    null
                )
            ), 0, spMemberName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spMemberName.setSpan(StyleSpan(Typeface.BOLD), 0, spMemberName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        memberBuilder.append(spMemberName)
        // 换行
        memberBuilder.append("\n")
        // Only modes 1, 2 and 3 show a time, cut down to hours and minutes: an arrivalTime ending
        // in 09:05:30 shows as "到店时间: 09:05". A null or any other mode falls to the not-arrived
        // text.
        var content = when (arrivalMode) {
            // 到店时间
            1, 2, 3 -> "到店时间: ${CSDateUtils.format(
                CSDateUtils.parse(arrivalTime ?: "", "yyyy-MM-dd HH:mm:ss").time,
                "HH:mm"
            )}"
            // 未到店
            else -> "今日暂未到店"
        }
        val spContent = SpannableString(content)
        // The second line uses 11sp, so it reads smaller than the 16sp name.
        val spContentSize = CSSysUtil.sp2px(c, 11.0f)
        spContent.setSpan(
            AbsoluteSizeSpan(spContentSize), 0, spContent.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spContent.setSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.grey_8d8b93,
                    null
                )
            ), 0, spContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        memberBuilder.append(spContent)
        // The builder itself is returned, so the spans set on each part stay in the result.
        return memberBuilder
    }


    // 所在时段状态
    fun stateInClassTime(): Int {
        // A time equal to the start or end counts as in progress and gives 0.
        val curTime = System.currentTimeMillis()
        // 未开始
        if (curTime < CSDateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").time) {
            return 1
        }
        // 已经结束
        if (curTime > CSDateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").time) {
            // Past the end gives -1 and before the start gives 1, so callers must check the sign
            // rather than treat the result as a true or false value.
            return -1
        }
        // 进行中
        return 0
    }

}
