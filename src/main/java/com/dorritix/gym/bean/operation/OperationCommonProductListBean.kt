/*
 * Holds one product entry for a list. It answers display flags from its nullable fields, builds a
 * styled price string for a given Context, and writes itself to a Parcel. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order. Each nullable non-String
 * field is preceded by an int marker, 0 for null and 1 for present. The price text is an optional
 * grey struck-through original price, then the current price in red as a currency sign, the
 * integer digits and the fractional part, each with its own size.
 */
package com.dorritix.gym.bean.operation

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

/**
 * 公共商品流模型
 */
data class OperationCommonProductListBean(
    var flagEmpty: Int = 0,
    var productId: String? = "",
    var cover: String? = "",
    var title: String? = "",
    var subtitle: String? = "",
    var isTop: Boolean? = false,
    var unit1: String? = "",
    var unit1IconResId: Int? = 0,
    var unit2: String? = "",
    var unit2IconResId: Int? = 0,
    var originalPrice: Double? = null,
    var curPrice: Double? = null,
    var isNew: Boolean? = false
) : Parcelable {

    /**
     * 是否显示【NEW】
     */
    fun flagIsNew(): Boolean {
        // A null flag counts as not new.
        return isNew?:false
    }

    /**
     * 是否显示【置顶】
     */
    fun flagIsTop(): Boolean {
        return isTop?:false
    }

    /**
     * 是否免费
     */
    fun flagIsFree(): Boolean {
        // Free needs both an absent or non-positive original price and a current price of at most
        // 0, with null read as 0; originalPrice 99.0 with curPrice 0.0 gives false, while both
        // null gives true.
        return if (originalPrice == null || (originalPrice?:0.0) <= 0.0) {
            (curPrice?:0.0) <= 0.0
        } else {
            false
        }
    }

    fun flagIsFreeToday():Boolean{
        return false
    }

    /**
     * 原价 & 现价 布局
     */
    fun obtainFormatPrice(c: Context): CharSequence {
        val builder = SpannableStringBuilder()
        // A null current price is formatted and compared as 0.0.
        val cur = curPrice?:0.0
        //处理原价
        originalPrice?.run {
            // The original price is shown only when it differs from cur; originalPrice 99.0 with
            // curPrice 59.0 appends the struck original, while originalPrice 0.0 with curPrice
            // null skips it because cur is 0.0.
            if (this != cur) {
                var sStrPrice: CharSequence = "¥${CSSysUtil.formatNum(originalPrice?:0.0, isKeepZero = true)}"
                var spannableStr = SpannableString(sStrPrice)
                spannableStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12f)), 0, spannableStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ResourcesCompat.getColor(c.resources, R.color.grey_8d8b93, null).run {
                    spannableStr.setSpan(
                        ForegroundColorSpan(this), 0, spannableStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                spannableStr.setSpan(StrikethroughSpan(), 0, spannableStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(spannableStr)
                // Two spaces separate the struck original from the current price that follows.
                builder.append("  ")
            }
        }
        //处理本价
        val formatStr = CSSysUtil.formatNum(cur, isKeepZero = true)
        var sStrPrice: CharSequence = "¥"
        // The currency sign is styled on its own so it stays at 12sp while the integer digits
        // after it use 18sp.
        var spannableStr = SpannableString(sStrPrice)
        spannableStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12f)), 0, spannableStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null).run {
            spannableStr.setSpan(
                ForegroundColorSpan(this), 0, spannableStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        spannableStr.setSpan(StyleSpan(Typeface.BOLD), 0, spannableStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(spannableStr)
        // Splits the formatted current price at its first "." and expects formatStr to contain
        // one; the digits before it get the larger 18sp size.
        var sStrInteger = formatStr.substring(0,formatStr.indexOf("."))
        var spannableStrInteger = SpannableString(sStrInteger)
        ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null).run {
            spannableStrInteger.setSpan(
                ForegroundColorSpan(this), 0, spannableStrInteger.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        spannableStrInteger.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18f)), 0, spannableStrInteger.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStrInteger.setSpan(StyleSpan(Typeface.BOLD), 0, spannableStrInteger.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(spannableStrInteger)
        // The remainder keeps the dot itself and is drawn at 12sp, so decimals look smaller than
        // the integer part.
        var sStrPoint = formatStr.substring(formatStr.indexOf("."))
        var spannableStrPoint = SpannableString(sStrPoint)
        spannableStrPoint.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12f)), 0, spannableStrPoint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null).run {
            spannableStrPoint.setSpan(
                ForegroundColorSpan(this), 0, spannableStrPoint.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        spannableStrPoint.setSpan(StyleSpan(Typeface.BOLD), 0, spannableStrPoint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(spannableStrPoint)
        return builder
    }

    override fun describeContents(): Int {
        // No special objects such as file descriptors are flattened, so no content flags are
        // reported.
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order here is the read order in Creator.createFromParcel; reordering one side
        // alone shifts every following field.
        out.run {
            writeInt(flagEmpty)
            writeString(productId)
            writeString(cover)
            writeString(title)
            writeString(subtitle)
            // Booleans are written as a presence marker followed by 1 or 0, so null, true and
            // false all survive a round trip.
            if (isTop == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isTop == true) 1 else 0)
            }
            writeString(unit1)
            // Icon resource ids use the same marker scheme, keeping a null id distinct from 0.
            if (unit1IconResId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(unit1IconResId!!)
            }
            writeString(unit2)
            if (unit2IconResId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(unit2IconResId!!)
            }
            // Prices are nullable doubles with a presence marker, so a missing price stays null
            // instead of becoming 0.0.
            if (originalPrice == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(originalPrice!!)
            }
            if (curPrice == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(curPrice!!)
            }
            if (isNew == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isNew == true) 1 else 0)
            }
        }
    }

    class Creator : Parcelable.Creator<OperationCommonProductListBean> {
        override fun createFromParcel(parcel: Parcel): OperationCommonProductListBean {
            // Kotlin evaluates constructor arguments left to right, so the reads run in the same
            // sequence writeToParcel used and land in the matching constructor positions.
            return OperationCommonProductListBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // Any nonzero stored value becomes true.
                    parcel.readInt() != 0
                },
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readDouble()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readDouble()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                }
            )
        }
        override fun newArray(size: Int): Array<OperationCommonProductListBean?> {
            // Android uses this to size typed arrays when unparcelling lists of these items.
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OperationCommonProductListBean> = Creator()
    }

}
