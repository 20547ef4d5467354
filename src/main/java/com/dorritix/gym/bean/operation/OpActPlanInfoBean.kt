/*
 * Holds one activity course item and derives display state from its fields: the new and top flags
 * test for 1, the free flag parses the price strings as doubles, and obtainFormatPrice turns both
 * prices into a styled CharSequence. A missing or unparseable price counts as 0.0 throughout.
 * Building the price text needs a Context to look up colors and to turn sp sizes into pixels.
 */
package com.dorritix.gym.bean.operation

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

/**
 * 运营活动课程bean
 */
data class OpActPlanInfoBean(
    //是否是展位空占位
    var flagEmpty: Int = 0,
    var activityProgramId: String? = "",
    var activityProgramName: String? = "",
    var classificationId: String? = "",
    var boutiqueMark: Int? = 0,
    var price: String? = null, //原价
    var showViewValue: String? = "", //浏览量
    var showOrderValue: String? = "", //用户限时免费的购买次数
    var fullCourseImgUrl: String? = "",
    var isShowNewIden: Int? = 0, //是否显示为最新 0否  1 是
    var currentPrice: String? = "0.0", //现价
    var applyScene: String? = "",  //课程的适用场景
    var applyCrowd: String? = "",  //课程的适应人群
    var programIntroduce: String? = "",  //课程的简介
    var purchaseInstructions: String? = ""  //课程的购买须知
) {
    //是否是最新课程
    fun flagIsNew(): Boolean {
        // True only when the value is exactly 1. Null or any other number gives false, and
        // flagIsTop below applies the same rule to boutiqueMark.
        return isShowNewIden?.equals(1) ?: false
    }

    //是否置顶
    fun flagIsTop(): Boolean {
        return boutiqueMark?.equals(1) ?: false
    }

    //原价、现价 是否是免费课程
    fun flagIsFree(): Boolean {
        // An original price that is not empty and parses above zero rules out free. For example,
        // price "30" with currentPrice "0" gives false. An empty or unparseable price skips
        // straight to the current price check.
        if (!TextUtils.isEmpty(price)) {
            if (!((price?.toDoubleOrNull() ?: 0.0) <= 0.0)) {
                return false
            }
        }

        // Free when the current price is zero, negative, null or not a number. For example, price
        // "" with currentPrice "0.0" gives true.
        return (currentPrice?.toDoubleOrNull() ?: 0.0) <= 0.0
    }

    //当前课程是否今日运营免费课程
    fun flagIsFreeToday(): Boolean {
        return false
    }

    //获取当前课程的价格描述spannableString
    fun obtainFormatPrice(c: Context): CharSequence {
        val ssb = SpannableStringBuilder()
        val origP = price?.toDoubleOrNull() ?: 0.0
        // The grey struck-through original price appears only when it parses above zero. Otherwise
        // the text starts with the red currency sign.
        if (origP > 0.0) {
            val oldP = SpannableString("¥" + CSSysUtil.formatNum(origP, fixed = true))
            oldP.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12f)), 0,
                oldP.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            oldP.setSpan(
                ForegroundColorSpan(
                    ResourcesCompat.getColor(
                        c.resources,
                        R.color.grey_8d8b93, null
                    )
                ),
                0,
                oldP.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //原价增加中划线
            oldP.setSpan(StrikethroughSpan(), 0, oldP.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(oldP)
            // Two spaces keep the old price apart from the current one.
            ssb.append("  ")
        }
        // A null or unparseable current price is shown as zero.
        val s = CSSysUtil.formatNum(currentPrice?.toDoubleOrNull() ?: 0.0, fixed = true)
        val p1 = SpannableString("¥")
        // Sizes go through sp2px because AbsoluteSizeSpan with an int size takes pixels.
        p1.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(c, (12f))),
            0,
            p1.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        p1.setSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.red_f24c4c, null
                )
            ),
            0,
            p1.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        p1.setSpan(
            StyleSpan(android.graphics.Typeface.BOLD),
            0,
            p1.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.append(p1)
        // Splits at the first dot, so the integer part is drawn at 18sp and the dot with its
        // decimals at 12sp. For example, "29.90" becomes "29" and ".90". The string s must contain
        // a dot, because an indexOf result of -1 makes substring throw.
        val p2 = SpannableString(s.substring(0, s.indexOf(".")))
        p2.setSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.red_f24c4c, null
                )
            ),
            0,
            p2.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        p2.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(c, (18f))),
            0,
            p2.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        p2.setSpan(
            StyleSpan(android.graphics.Typeface.BOLD),
            0,
            p2.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.append(p2)
        val p3 = SpannableString(s.substring(s.indexOf(".")))
        p3.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(c, (12f))),
            0,
            p3.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        p3.setSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.red_f24c4c, null
                )
            ),
            0,
            p3.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        p3.setSpan(
            StyleSpan(android.graphics.Typeface.BOLD),
            0,
            p3.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.append(p3)
        // The sign, integer and decimal pieces share the same red color and bold style and differ
        // only in size.
        return ssb
    }
}
