/*
 * Builds the styled two-part message for the order-completed tip dialogs and sets it through each
 * dialog's message call. The first part is the tip2 string at 15sp in grey, with the first match
 * of the key string in bold black. After a line break, a second part at 13sp in a lighter grey
 * follows. Each function returns the dialog so calls can be chained.
 */
package com.dorritix.gym.util.dialog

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

/**
 * When isZeroOrder is true, the second part gains tip4 on its own line after tip3.
 */
fun CSDialogSingleBtnTip.unavailableQrPay(c: Context, isZeroOrder: Boolean = false): CSDialogSingleBtnTip {
    val nClickAble = SpannableStringBuilder()
    val key = c.resources.getString(R.string.porder_completed_tip2_key)
    val tip2 = SpannableString(c.resources.getString(R.string.porder_completed_tip2))
    // AbsoluteSizeSpan takes pixels here, so the sp size is converted first to follow the user's
    // font scale.
    tip2.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 15f)), 0, tip2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tip2.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_515151, null)),
        0, tip2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // The key must occur in tip2. For example, with the key at index 4 and length 3, the bold span
    // covers characters 4 to 7.
    tip2.setSpan(StyleSpan(Typeface.BOLD), tip2.indexOf(key), tip2.indexOf(key)+key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // This span overlaps the grey span set on the whole string and is added after it, so the key
    // range draws in black.
    tip2.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.color_black, null)),
        tip2.indexOf(key), tip2.indexOf(key)+key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    nClickAble.append(tip2)
    nClickAble.append("\n")
    // With isZeroOrder false, nothing is added after tip3, so the message ends without a trailing
    // line break.
    val tip3 = SpannableString("${c.resources.getString(R.string.porder_completed_tip3)}${if(isZeroOrder) "\n" + c.resources.getString(R.string.porder_completed_tip4) else ""}")
    tip3.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 13f)), 0, tip3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tip3.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_8d8b93, null)),
        0, tip3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    nClickAble.append(tip3)
    return message(nClickAble)
}

/**
 * Same first part as unavailableQrPay, but the second part is the single tip5 string with no
 * optional line.
 */
fun CSDialogStandard.extraShowTip(c: Context): CSDialogStandard {
    val nClickAble = SpannableStringBuilder()
    val key = c.resources.getString(R.string.porder_completed_tip2_key)
    val tip2 = SpannableString(c.resources.getString(R.string.porder_completed_tip2))
    tip2.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 15f)), 0, tip2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tip2.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_515151, null)),
        0, tip2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tip2.setSpan(StyleSpan(Typeface.BOLD), tip2.indexOf(key), tip2.indexOf(key)+key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tip2.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.color_black, null)),
        tip2.indexOf(key), tip2.indexOf(key)+key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    nClickAble.append(tip2)
    nClickAble.append("\n")
    val tip3 = SpannableString(c.resources.getString(R.string.porder_completed_tip5))
    tip3.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 13f)), 0, tip3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tip3.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_8d8b93, null)),
        0, tip3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    nClickAble.append(tip3)
    return message(nClickAble)
}

/**
 * Builds the same text as the CSDialogSingleBtnTip version with the same flag, but for
 * CSDialogStandard.
 */
fun CSDialogStandard.unavailableQrPay(c: Context, isZeroOrder: Boolean = false): CSDialogStandard {
    val nClickAble = SpannableStringBuilder()
    val key = c.resources.getString(R.string.porder_completed_tip2_key)
    val tip2 = SpannableString(c.resources.getString(R.string.porder_completed_tip2))
    tip2.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 15f)), 0, tip2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tip2.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_515151, null)), 0, tip2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tip2.setSpan(StyleSpan(Typeface.BOLD), tip2.indexOf(key), tip2.indexOf(key)+key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tip2.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.color_black, null)), tip2.indexOf(key), tip2.indexOf(key)+key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    nClickAble.append(tip2)
    nClickAble.append("\n")
    val tip3 = SpannableString("${c.resources.getString(R.string.porder_completed_tip3)}${if(isZeroOrder) "\n" + c.resources.getString(R.string.porder_completed_tip4) else ""}")
    tip3.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 13f)), 0, tip3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tip3.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_8d8b93, null)), 0, tip3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    nClickAble.append(tip3)
    return message(nClickAble)
}
