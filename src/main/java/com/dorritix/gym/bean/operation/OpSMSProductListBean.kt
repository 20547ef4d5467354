/*
 * Holds one SMS package offer and builds the styled text shown for it. obtainContent optionally
 * adds a bold, black, 15sp count line, only when isShowSmsNum equals 1, then a red price made of a
 * 12sp ¥ sign and a 14sp amount.
 */
package com.dorritix.gym.bean.operation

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

/**
 * 短信商品列表
 */
data class OpSMSProductListBean(
    var flagEmpty: Int = 0,//是否空条目

    var smsSetMealId: String? = "",
    var smsSetMealName: String? = "",//优惠名称
    var fullPublicityImgUrl: String? = "",//产品图标
    var smsNum: Int? = 0,//短信条数
    var giveSmsNum: Int? = 0,//赠送条数
    var isShowSmsNum: Int? = 0,//0 不展示 1＝展示
    var smsPrice: Double? = 0.0//短信价格
) {
    /**
     * Builds a new styled string on every call from the current fields and resource colours; a
     * null count or price is shown as 0.
     */
    fun obtainContent(c: Context): CharSequence {
        val sb = SpannableStringBuilder()

        //1添加短信数量
        if (isShowSmsNum != null && isShowSmsNum == 1) {
            // Example: smsNum 100 gives "100" followed by the unit_sms string, and a null smsNum
            // gives "0" plus the unit.
            val aa = SpannableString("${smsNum ?: 0}${c.resources.getString(R.string.unit_sms)}")
            // Each span covers its whole segment, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
            // spreading onto text inserted at either edge.
            aa.setSpan(
                StyleSpan(Typeface.BOLD), 0, aa.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            aa.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(c, 15F)),
                0, aa.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            aa.setSpan(
                ForegroundColorSpan(
                    ResourcesCompat.getColor(
                        c.resources,
                        R.color.color_black,
                        null
                    )
                ),
                0, aa.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The newline puts the price on its own line; when the count is hidden, the result
            // starts directly with the ¥ sign.
            sb.append(aa).append("\n")
        }

        //2添加价格
        val dd: SpannableString = SpannableString("¥")
        dd.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12F)),
            0, dd.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        dd.setSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.red_f24c4c,
                    null
                )
            ),
            0, dd.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.append(dd)
        // The amount text comes from CSSysUtil.formatNum, which gets 0.0 when smsPrice is null.
        val ff: SpannableString = SpannableString(
            "${CSSysUtil.formatNum(smsPrice ?: 0.0)}"
        )
        ff.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(c, 14F)),
            0, ff.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ff.setSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.red_f24c4c,
                    null
                )
            ),
            0, ff.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.append(ff)
        // Returned as a CharSequence so the spans reach whatever displays it.
        return sb
    }
}
