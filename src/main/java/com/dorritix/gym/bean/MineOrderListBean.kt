/*
 * Holds one order from the user's order list and turns its raw fields into display text for a list
 * row. The class is Parcelable through the parcelize plugin, so it can be passed between Android
 * components. Its methods read the stored fields, plus a Context for resources, and none of them
 * change the fields. Status and type codes map to string resources, the spec line adds course
 * hours or SMS counts depending on orderType, and the payment line builds a styled span from
 * actualPaymentPrice.
 */
package com.dorritix.gym.bean

import android.content.Context
import android.graphics.Typeface
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import kotlinx.parcelize.Parcelize

@Parcelize
data class MineOrderListBean(
    /**
     * 空状态flag
     */
    var flagEmpty:Int = 0,

        /**
         * 订单id
         */
    var orderId:String? = "",

    /**
     * -1支付失败，0未支付，1支付成功
     */
    var orderStatus:Int = 0,

    /**
     * 支付方式
     */
    var payType:Int = 0,

    /**
     * 订单实付金额;单位元
     */
    var actualPaymentPrice:String? = "",

    /**
     * 1名片海报，2活动营销服务，3运动课程，7短信
     */
    var orderType:Int? = 0,

    /**
     * 完整图片url
     */
    var fullImgUrl:String? = "",

    /**
     * 商品id
     */
    var productId:String? = "",

    /**
     * 商品名称
     */
    var productName:String? = "",

    /**
     * 商品描述
     */
    var productSpec:String? = "",

    /**
     * 支付时间
     */
    var payTime:String? = "",

    /**
     * 课程课时（orderType等于3时返回）
     */
    var classHourNum:Int? = 0,

    /**
     * 短信购买条数（orderType等于7时返回）
     */
    var buyNum:Int? = 0,

    /**
     * 短信赠送条数（orderType等于7时返回）
     */
    var giveNum:Int? = 0,

    ):Parcelable{

    /**
     * Any status outside -1, 0 and 1 falls back to the failed text, so an unknown code shows as a
     * failed payment.
     */
    fun obtainPayState(c: Context): CharSequence {
        return when(this.orderStatus){
            //支付失败
            -1 -> {
                c.resources.getString(R.string.mine_order_state_pay_failed)
            }
            //未支付
            0 -> {
                c.resources.getString(R.string.mine_order_state_pay_unpay)
            }
            //支付成功
            1 -> {
                c.resources.getString(R.string.mine_order_state_pay_success)
            }
            else -> {
                c.resources.getString(R.string.mine_order_state_pay_failed)
            }
        }
    }

    /**
     * Gives an empty string instead of null so callers need no null check.
     */
    fun obtainOrderId():String{
        return orderId?:""
    }

    /**
     * An unknown or null orderType yields an empty string, which still gets wrapped in a bold span
     * of length zero.
     */
    fun type(c: Context):CharSequence{
        val tStr = when(orderType){
            //名片海报
            1 -> {
                c.resources.getString(R.string.mine_order_list_tab_poster)
            }

            //活动营销服务
            2 -> {
                c.resources.getString(R.string.mine_order_list_tab_activities)
            }

            //运动课程
            3 -> {
                c.resources.getString(R.string.mine_order_list_tab_train_lesson)
            }

            //短信
            7 -> {
                c.resources.getString(R.string.mine_order_list_tab_sms)
            }
            else -> {
                ""
            }
        }

        return SpannableString(tStr).apply {
            setSpan(StyleSpan(Typeface.BOLD),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Builds plain text with no spans. For example, orderType 7 with productSpec "A", buyNum 100
     * and giveNum 20 gives three lines: "A", "100条送20条" and "120条". orderType 3 with classHourNum
     * 10 gives "10课时 | A".
     */
    fun spec(c: Context):CharSequence{
        return StringBuilder().apply {
            if (orderType == 3){
                append(classHourNum?:0)
                append("课时 | ")
            }
            append(productSpec?:"")
            if (orderType == 7){
                appendLine()
                append("${buyNum?:0}条送${giveNum?:0}条")
                appendLine()
                append("${((buyNum?:0)+(giveNum?:0))}条")
            }
        }
    }

    /**
     * Builds a rich-text line in order: the real-pay label in black 12sp bold, a space, a red 12sp
     * yen sign, then the amount split at the decimal point so the whole part is 18sp and the rest
     * 12sp, both bold red.
     */
    fun payInfo(c: Context): CharSequence {
        return SpannableStringBuilder().apply {
            append(
                SpannableString(c.resources.getString(R.string.club_order_detail_text_amount_real_pay)).apply {
                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c,12F)),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.color_black,null)),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            )
            append(" ")
            append(
                SpannableString("¥").apply {
                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c,12F)),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c,null)),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            )

            val mAmount = actualPaymentPrice?.let {
                if (it.isNotEmpty()){
                    it.toDoubleOrNull()
                }else{
                    0.0
                }
            }?:0.0

            // 整数部分与小数部分分别设置样式
            CSSysUtil.formatNum(mAmount,0,false,true).split(".").let {
                append(
                    SpannableString(it[0]).apply {
                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c,18F)),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c,null)),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                )

                // The dot is added back here because split removed it, so the fractional part
                // keeps its separator in the smaller style.
                append(
                    SpannableString(".${it[1]}").apply {
                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c,12F)),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c,null)),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                )
            }
        }
    }
}
