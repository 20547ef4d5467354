/*
 * Carries an experience card's overview fields and share counts as a Parcelable data class, with
 * @Parcelize generating the parcel code so the object can be passed in Intents or Bundles. One
 * derived property reports whether a card id is present. One method turns a label and a value into
 * two-line styled text for display.
 */
package com.dorritix.gym.bean.marketingtool

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.ContextCompat

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

import kotlinx.parcelize.Parcelize

/**
 * 体验卡王概览数据
 */
@Parcelize
data class StoreCardKingOverviewBean(
    var experienceCardId:String?="",
    var cardName:String?="",
    var time:String?="",
    var day:String?="",
    var state:Int?=0,
    var operatorId:String?="",
    var operatorName:String?="",
    var storeId:String?="",
    var storeName:String?="",
    var rack:String?="",
    var restricted:Boolean?=false,
    var startTime:String?="",
    var endTime:String?="",
    //分享使用数据
    var shareTimes:Int?=0,
    var receiveTimes:Int?=0,
):Parcelable{

    /**
     * A bean built with default field values reports false.
     */
    val isEnabled: Boolean get() {
        return !experienceCardId.isNullOrEmpty()
    }

    /**
     * Puts the tip on the first line and values on the second. With tip "Shares" and values "12",
     * the result reads "Shares\n12", and each part keeps its own spans.
     */
    fun formatStyleHistoryData(c:Context,tip:String,values:String):CharSequence{
        val mFooterData = SpannableStringBuilder()
        val h24 = SpannableString(tip)
        // Spans cover the whole tip, and SPAN_EXCLUSIVE_EXCLUSIVE keeps them from extending onto
        // text appended after it.
        h24.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12f)), 0, h24.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        h24.setSpan(ForegroundColorSpan(ContextCompat.getColor(c, R.color.grey_8d8b93)), 0, h24.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mFooterData.append(h24)
        mFooterData.append("\n")
        val rmbSpan = SpannableString(values)
        rmbSpan.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 24f)), 0, rmbSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The value gets the 24 size, a fixed green and bold, against the 12-size grey tip.
        rmbSpan.setSpan(ForegroundColorSpan(Color.parseColor("#15B46B")), 0, rmbSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        rmbSpan.setSpan(StyleSpan(Typeface.BOLD), 0, rmbSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mFooterData.append(rmbSpan)
        return mFooterData
    }

}
