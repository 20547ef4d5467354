/*
 * Builds the styled price text for one purchasable product spec and lets the spec travel between
 * Android components as a Parcelable. obtainFormatPrice formats the result price through CSSysUtil
 * and splits it at the decimal point. It appends three pieces in order: a small bold red currency
 * sign, a larger bold red integer part and a small bold red fractional part. writeToParcel and the
 * nested Creator must write and read fields in the same sequence, and CREATOR exposes that Creator
 * under the static name Parcelable requires.
 */
package com.dorritix.gym.bean.operation

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

/**
 * All fields are mutable with defaults, because createFromParcel builds a default instance and
 * then overwrites each field in turn.
 */
data class OpProductPurchaseSpec(
    // 封面
    var cover: String? = "",
    // 商品规格Id
    var specId: String? = "",
    // 商品名称
    var productName: String? = "",
    // 商品规则名称
    var specSubtitle: String? = "",
    // 扩展下的显示
    var specExtra: String? = "",
    // 右侧文字
    var specEleRight: String? = "",
    // 原价格
    var specOriginPrice: Double? = null,
    // 折扣后价格
    var specResultPrice: Double? = 0.0,

    // 组建：是否已经购买
    var isPurchased: Boolean = false,
    // 页面：是否被选择
    var isSelected: Boolean = false
) : Parcelable {
    /**
     * The returned builder's text sizes come from CSSysUtil.sp2px for this Context, and its
     * colours are resolved from the Context's resources on every call.
     */
    fun obtainFormatPrice(c: Context): CharSequence {
        val productSceneStr = this

        //---------------处理金额-----------------
        val ssBuilder = SpannableStringBuilder()
        // 划线价格已停用：原价不为空时与 specOriginP 相等，条件恒不成立
        val specOriginP: Double = productSceneStr.specOriginPrice ?: 0.0
        if (productSceneStr.specOriginPrice != null && productSceneStr.specOriginPrice != specOriginP) {
            val strYuan = "¥" + CSSysUtil.formatNum(specOriginP, 0, false, true)
            val ssOriginP = SpannableString(strYuan)
            //添加样式size
            val sp2px12 = CSSysUtil.sp2px(c, 12f)
            ssOriginP.setSpan(AbsoluteSizeSpan(sp2px12), 0, ssOriginP.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssOriginP.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_8d8b93, null)), 0, ssOriginP.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            //添加样式删除线
            ssOriginP.setSpan(StrikethroughSpan(), 0, ssOriginP.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssBuilder.append(ssOriginP)
            ssBuilder.append("  ")//空格分隔
        }
        // The amount shown is specResultPrice, with null rendered as 0.
        val strNum = CSSysUtil.formatNum(productSceneStr.specResultPrice ?: 0.0, 0, false, true)

        //添加货币符号
        val ssYuan = SpannableString("¥")
        //添加样式size
        val sp2px12Y = CSSysUtil.sp2px(c, 12f)
        ssYuan.setSpan(AbsoluteSizeSpan(sp2px12Y), 0, ssYuan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssYuan.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)), 0, ssYuan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssYuan.setSpan(StyleSpan(Typeface.BOLD), 0, ssYuan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssBuilder.append(ssYuan)

        //添加整数
        val strNumInt = strNum.substring(0, strNum.indexOf("."))
        val ssNum = SpannableString(strNumInt)
        //添加整数颜色
        ssNum.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)), 0, ssNum.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //添加整数大小
        val sp2px18 = CSSysUtil.sp2px(c, 18f)
        // At 18sp, the integer part is larger than the 12sp currency sign and fraction, so it
        // stands out as the main figure.
        ssNum.setSpan(AbsoluteSizeSpan(sp2px18), 0, ssNum.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //添加整数黑体
        ssNum.setSpan(StyleSpan(Typeface.BOLD), 0, ssNum.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssBuilder.append(ssNum)

        //添加小数部分
        val strNumXS = strNum.substring(strNum.indexOf("."))
        val ssNumXs = SpannableString(strNumXS)
        val sp2px12XS = CSSysUtil.sp2px(c, 12f)
        ssNumXs.setSpan(AbsoluteSizeSpan(sp2px12XS), 0, ssNumXs.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssNumXs.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)), 0, ssNumXs.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssNumXs.setSpan(StyleSpan(Typeface.BOLD), 0, ssNumXs.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssBuilder.append(ssNumXs)

        // The result holds the sign, integer and fraction as three adjacent styled runs;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at their edges unstyled.
        return ssBuilder
    }

    /**
     * Returns 0 because no field is a file descriptor needing special marshalling.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the six strings first, then each nullable price as an int presence flag (0 for null,
     * or 1 followed by the double), then the two booleans as 1 or 0. For specOriginPrice = null
     * and specResultPrice = 9.9, the price part is int 0, then int 1 and 9.9.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.cover)
        dest.writeString(this.specId)
        dest.writeString(this.productName)
        dest.writeString(this.specSubtitle)
        dest.writeString(this.specExtra)
        dest.writeString(this.specEleRight)
        if (this.specOriginPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(this.specOriginPrice!!)
        }
        if (this.specResultPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(this.specResultPrice!!)
        }
        dest.writeInt(if (this.isPurchased) 1 else 0)
        dest.writeInt(if (this.isSelected) 1 else 0)
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing either side without the
     * other shifts every later value.
     */
    class Creator : Parcelable.Creator<OpProductPurchaseSpec> {
        override fun createFromParcel(source: Parcel): OpProductPurchaseSpec {
            val entity = OpProductPurchaseSpec()
            entity.cover = source.readString()
            entity.specId = source.readString()
            entity.productName = source.readString()
            entity.specSubtitle = source.readString()
            entity.specExtra = source.readString()
            entity.specEleRight = source.readString()
            // A 0 flag means no double follows, so nothing extra is consumed and the next readInt
            // lands on the result-price flag.
            if (source.readInt() == 0) {
                entity.specOriginPrice = null
            } else {
                entity.specOriginPrice = source.readDouble()
            }
            if (source.readInt() == 0) {
                entity.specResultPrice = null
            } else {
                entity.specResultPrice = source.readDouble()
            }
            // Any nonzero int reads as true, matching the 1 written for true.
            entity.isPurchased = source.readInt() != 0
            entity.isSelected = source.readInt() != 0
            return entity
        }

        override fun newArray(size: Int): Array<OpProductPurchaseSpec?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OpProductPurchaseSpec> = Creator()
    }
}
