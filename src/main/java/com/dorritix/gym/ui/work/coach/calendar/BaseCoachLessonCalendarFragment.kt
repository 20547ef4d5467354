/*
 * Builds the one-line title for a coach calendar lesson as styled text: an optional gift icon, the
 * course name cut to fit the row, and a lesson type icon. onStart measures the screen width and
 * the icon widths into fields, and calTitleAndFormat subtracts from those fields to get the room
 * left for the name. Titles built before onStart use zero for both widths.
 */
package com.dorritix.gym.ui.work.coach.calendar

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSImgVerticalCenterSpan

abstract class BaseCoachLessonCalendarFragment : BaseKtLazyWithHiddenFragment() {
    var isClubMode = false
    /**
     * One paint is reused for both measurements, so the 16sp size set last is the size the
     * trimming loop measures with.
     */
    private val ltcalPaint = TextPaint()
    /**
     * Screen width minus 48dp and minus the width of the _multi type icon, set in onStart.
     */
    private var defltContainerWidthWithoutType = 0
    /**
     * Width of the gift icon, subtracted from the name's room only for lessons whose giveTag is
     * true.
     */
    private var defltWidthWithGiftLessonTip = 0

    fun lessonTitleOnBaseFragment(
        b: CoachCalendarListBean?,
        isNeedGiftTip: Boolean = false,
        lsnType: LsnType = LsnType.COACH
    ): CharSequence {
        val builder = SpannableStringBuilder()
        //给予课展示
        if (isNeedGiftTip && b?.giveTag == true) {
            // A single space carries the gift image, and a plain space after it leaves a gap
            // before the name.
            SpannableString(" ").let {
                it.setSpan(
                    CSImgVerticalCenterSpan(requireContext(), R.mipmap.icon_coachlsn_calendar_gift),
                    0,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(it).append(" ")
            }
        }
        //课程格式化截取
        builder.append(calTitleAndFormat(b))

        //课程类型图标
        val resId = if (lsnType == LsnType.SWIMCOACH) {
            // A privateCourseType of 2 picks the _multi icon; null or any other value picks the
            // _11 icon.
            if (b?.privateCourseType != null && b.privateCourseType == 2) {
                R.mipmap.icon_member_swimcoachlsn_type_multi
            } else {
                R.mipmap.icon_member_swimcoachlsn_type_11
            }
        } else {
            if (b?.privateCourseType != null && b.privateCourseType == 2) {
                R.mipmap.icon_member_coachlsn_type_multi
            } else {
                R.mipmap.icon_member_coachlsn_type_11
            }
        }
        // The image covers only the second space, so the first space stays as a gap after the
        // name.
        SpannableString("  ").let {
            it.setSpan(
                CSImgVerticalCenterSpan(requireContext(), resId),
                1,
                it.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(it)
        }
        return builder
    }

    private fun calTitleAndFormat(b: CoachCalendarListBean?): CharSequence {
        // This measures the count-and-unit text at 15sp, which is kept clear to the right of the
        // name.
        val reaLength = ltcalPaint.apply {
            textSize = CSSysUtil.sp2px(requireContext(), 15f).toFloat()
        }.measureText("x" + (b?.courseNum ?: 0) + rstr(R.string.unit_lesson))
        val nameLength =
            (ltcalPaint.apply { textSize = CSSysUtil.sp2px(requireContext(), 16f).toFloat() }).measureText(
                b?.courseName ?: ""
            )

        // For example, at density 3 with a 900px base, a 40px gift icon and 80px for the count
        // text: 900 - 45 - 40 - 80 - 15 = 720px for the name.
        val containerWidth =
            (defltContainerWidthWithoutType - CSSysUtil.dp2px(
                requireContext(),
                15f
            ) - (if (b?.giveTag == true) defltWidthWithGiftLessonTip else 0) - reaLength - CSSysUtil.dp2px(
                requireContext(), 5f
            ))
        val realLessonName = b?.courseName ?: ""

        // A name narrower than the room is returned unchanged, with no ellipsis.
        return if (nameLength < containerWidth) {
            realLessonName
        } else {
            val temp = StringBuilder(realLessonName)
            var realLength = ltcalPaint.measureText(temp.toString())
            // Characters are dropped from the end until the text fits, and "..." is added
            // afterward, so the result can run slightly past the measured room.
            while (realLength > containerWidth) {
                temp.deleteCharAt(temp.length - 1)
                realLength = ltcalPaint.measureText(temp.toString())
            }
            temp.append("...")
            temp
        }
    }

    override fun onStart() {
        super.onStart()
        ltcalPaint.isAntiAlias = true

        // A missing drawable gives a width of 0.
        rdr(R.mipmap.icon_coachlsn_calendar_gift).also {
            defltWidthWithGiftLessonTip = it?.intrinsicWidth ?: 0
        }

        (resources.displayMetrics.widthPixels - CSSysUtil.dp2px(
            requireContext(),
            48f
        ) - (rdr(R.mipmap.icon_member_coachlsn_type_multi)?.intrinsicWidth ?: 0)).also {
            // This width is read by every later calTitleAndFormat call.
            defltContainerWidthWithoutType = it
        }
    }

}
