/*
 * Holds one row of a staff member's lesson data and turns it into two styled, two-line texts for
 * display. obtainLeftTxt puts the member and product names above a reformatted registration time,
 * and adds a red gifted marker when conty is 4. obtainRightTxt puts a bold lesson count above a
 * red actual-amount line. Both methods only read the fields and build a fresh
 * SpannableStringBuilder on each call. Every text size is converted from dp to pixels through
 * CSSysUtil.dp2px with the given Context.
 */
package com.dorritix.gym.bean.data

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.datepicker.CSDateUtils

data class DataStaffDetailEnableLessonListBean(
    var flagEmpty: Int = 0,
    var regdate: String? = "",
    var productName: String? = "",
    var coachName: String? = "",
    var memberName: String? = "",
    var orderNum: Int? = 0,
    var price: Double? = 0.0,
    var actualAmount: Double? = 0.0,
    var conty: Int? = 0
){
    /**
     * A null name or product is treated as empty, so if both are null the first line is blank and
     * the text starts with the newline.
     */
    fun obtainLeftTxt(c: Context): CharSequence{
        val outString = SpannableStringBuilder()
        val tempSB = StringBuilder()
        tempSB.append(memberName ?: "")
        // The joiner goes in only after a non-empty member name. For example, member "Ann" and
        // product "Yoga" give "Ann的Yoga", while a null member and "Yoga" give just "Yoga".
        if(tempSB.isNotEmpty()) {
            tempSB.append("的")
        }
        tempSB.append(productName ?: "")
        val sp0 = SpannableString(tempSB)
        // Every span here covers the whole piece with exclusive bounds, so text appended after it
        // in outString does not take on this size or colour.
        sp0.setSpan(
            AbsoluteSizeSpan(CSSysUtil.dp2px(c, 15f)),
            0,
            sp0.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sp0.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.black_0a160b, null)),
            0,
            sp0.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        outString.append(sp0)
        // The marker is appended only when conty is exactly 4. A null conty or any other value
        // adds nothing.
        if(conty != null && conty == 4) {
            val sp00 = SpannableString(" (赠送)")
            sp00.setSpan(
                AbsoluteSizeSpan(CSSysUtil.dp2px(c, 12f)),
                0,
                sp00.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sp00.setSpan(
                ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)),
                0,
                sp00.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            outString.append(sp00)
        }
        // The newline splits the result into a name line and a time line, each styled on its own.
        outString.append("\n")
        // regdate is parsed in the yyyy-MM-dd HH:mm:ss pattern and shown with dots as separators
        // and without seconds, so only the minute is kept.
        val txt = CSDateUtils.format(CSDateUtils.parse(regdate, "yyyy-MM-dd HH:mm:ss").time, "yyyy.MM.dd HH:mm")
        val sp = SpannableString(txt)
        sp.setSpan(
            AbsoluteSizeSpan(CSSysUtil.dp2px(c, 14f)),
            0,
            sp.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_ababab, null)),
            0,
            sp.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        outString.append(sp)
        return outString
    }

    /**
     * A null orderNum shows as 0 followed by the lesson unit string, drawn bold at 17dp.
     */
    fun obtainRightTxt(c: Context): CharSequence{
        val outString = SpannableStringBuilder()
        val txt = "${orderNum ?: 0}${c.resources.getString(R.string.unit_lesson)}"
        val sp = SpannableString(txt)
        sp.setSpan(
            AbsoluteSizeSpan(CSSysUtil.dp2px(c, 17f)),
            0,
            sp.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.black_0a160b, null)),
            0,
            sp.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            sp.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        outString.append(sp)

        // The newline separates the count line from the amount line below it.
        outString.append("\n")
        // A null actualAmount is formatted as 0. The label, colon, formatted amount and currency
        // unit then form one red span at 12dp.
        val txt2 = "${c.resources.getString(R.string.main_data_home_tab_opd_child_sell_desc0)}: ${CSSysUtil.formatNum(actualAmount ?: 0.00, 0, false, true)}${c.resources.getString(R.string.unit_cny_simple)}"
        val sp2 = SpannableString(txt2)
        sp2.setSpan(
            AbsoluteSizeSpan(CSSysUtil.dp2px(c, 12f)),
            0,
            sp2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sp2.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)),
            0,
            sp2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        outString.append(sp2)

        return outString
    }
}
