/*
 * Holds one hot-selling product item and turns its quote flag and price into styled text for
 * display. obtainPriceTxt uses isPriceDisabled to pick either a grey fixed message or a red "¥"
 * price with a small symbol and larger digits. writeToParcel and createFromParcel must keep the
 * same field order, with isexistQuotation preceded by a 0/1 presence marker.
 */
package com.dorritix.gym.bean.operation

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

/**
 *
 *描述：运营-企业品牌详情-热销商品品项信息
 */

data class OpEquipBrandHotProductBean(

        var flagEmpty: Int = 0,
        var productId: String? = "",
        var productName: String? = "",
        var manufactorId: String? = "",
        var productCover: String? = "",
        var showOrderValue: String? = "",
        var productIntroduce: String? = "",
        var fullFirstImgUrl: String? = "",
        var price: String? = "0.0",
        var currentPrice: String? = "0.0",
        var isexistQuotation: Int? = 0

) : Parcelable {

    /**
     * 禁用性价
     */
    fun isPriceDisabled(): Boolean {
        // Only an exact 0 disables the price; a null isexistQuotation compares unequal to 0, so
        // null keeps the price shown.
        return 0 == isexistQuotation
    }

    /**
     * 文案提示
     */
    fun obtainPriceTxt(c: Context): CharSequence {

        val r = c.resources

        return if (isPriceDisabled()) {
            //禁用
            val words = r.getString(R.string.main_op_equip_product_hot_price_disable)
            // The whole message gets one size (14sp) and one grey color.
            val rect = SpannableString(words)
            val fontSizeTxt = CSSysUtil.sp2px(c,14f)
            rect.setSpan(AbsoluteSizeSpan(fontSizeTxt), 0, rect.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val color = ResourcesCompat.getColor(r, R.color.grey_8d8b93, null)
            rect.setSpan(ForegroundColorSpan(color), 0, rect.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            rect
        } else {
            //正常
            val id = if (price.isNullOrEmpty()) "0.0" else CSSysUtil.formatNum(price?.toDoubleOrNull() ?: 0.0)
            val words = "¥${id}"
            val rect = SpannableString(words)
            val fontSizeSmall = CSSysUtil.sp2px(c,12f)
            // Range 0..1 covers only the "¥" symbol; for "¥12.5" the symbol gets 12sp and "12.5"
            // gets 18sp from the next span.
            rect.setSpan(AbsoluteSizeSpan(fontSizeSmall), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val fontSizeLarge = CSSysUtil.sp2px(c,18f)
            rect.setSpan(AbsoluteSizeSpan(fontSizeLarge), 1, rect.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val color = ResourcesCompat.getColor(r, R.color.red_f24c4c, null)
            // Color spans the whole text, symbol included, and combines with the size spans rather
            // than replacing them.
            rect.setSpan(ForegroundColorSpan(color), 0, rect.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            rect
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // createFromParcel reads these values back purely by position, so any change in order
            // or count must be made on both sides.
            writeInt(flagEmpty)
            writeString(productId)
            writeString(productName)
            writeString(manufactorId)
            writeString(productCover)
            writeString(showOrderValue)
            writeString(productIntroduce)
            writeString(fullFirstImgUrl)
            writeString(price)
            writeString(currentPrice)
            // Writes 0 alone for null, or 1 then the value, so null survives the round trip.
            if (null == isexistQuotation) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(isexistQuotation ?: 0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<OpEquipBrandHotProductBean> {

        override fun createFromParcel(parcel: Parcel): OpEquipBrandHotProductBean {
            // Starts from a default instance and overwrites every field, so defaults such as "0.0"
            // are replaced by whatever was written, null included.
            return OpEquipBrandHotProductBean().apply {
                parcel.apply {
                    flagEmpty = readInt()
                    productId = readString()
                    productName = readString()
                    manufactorId = readString()
                    productCover = readString()
                    showOrderValue = readString()
                    productIntroduce = readString()
                    fullFirstImgUrl = readString()
                    price = readString()
                    currentPrice = readString()
                    // Marker 0 means no value follows, so the next int is read only when the
                    // marker is not 0.
                    val isNull = readInt() == 0
                    isexistQuotation = if (isNull) null else readInt()
                }
            }
        }

        override fun newArray(size: Int): Array<OpEquipBrandHotProductBean?> {
            return arrayOfNulls(size)
        }
    }

}
