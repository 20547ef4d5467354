/*
 * Holds one order's detail fields, as returned by the request function at the bottom, and turns
 * them into text for display. Each formatting method takes a Context to look up strings, colors
 * and sizes. The methods only read fields and never change them, so they can be called in any
 * order. Integer codes pick the label and color, and an else branch catches unknown values.
 */
package com.dorritix.gym.bean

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
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.util.CSSysUtil

/**
 * 订单详情
 */
data class MineOrderDetail (
    var orderState: Int = 0,
    var orderId: String? = "",
    var orderStatus: Int = 0,
    var payType: Int = 0,
    var actualPaymentPrice: String? = "",
    var orderType: Int? = 0,
    var fullImgUrl: String? = "",
    var productId: String? = "",
    var classificationId: String? = "",
    var productName: String? = "",
    var productSpec: String? = "",
    var payTime: String? = "",
    var classHourNum: Int? = 0,
    var originalPrice: String? = "",
    var preferentialPrice: String? = "",
    var orderNum: String? = "",
    var email: String? = "",
    var emailSuccess: Int? = 0,
    var emailUpdateNum: Int? = 0,
    var productBuyNum: Int? = 0,
    var productGiveNum: Int? = 0,
    var isApplyInvoice: Int? = 0,
    var makeInvoiceStatus: Int? = 0,
    var fullInvoiceFileLink: String? = "",
    var electronicInvoiceId: String? = "",
    var makeInvoiceFailReason: String? = "",
) {
    // 是否支付成功
    val isPaySuccess: Boolean
        get() = orderStatus == 1

    // 支付方式
    fun payment(c: Context): CharSequence {
        // payType 1 and 2 each have their own label. Any other value, including the default 0,
        // falls through to the generic label.
        return when (payType) {
            1 -> { c.resources.getString(R.string.main_data_detail_op_receive_payment_wechat) }
            2 -> { c.resources.getString(R.string.main_data_detail_op_receive_payment_alipay) }
            else -> { c.resources.getString(R.string.main_data_detail_op_receive_payment_other) }
        }
    }

    // 电子邮件发送状态
    fun emailSendState(c: Context): CharSequence {
        // emailSuccess is nullable, so null matches neither 1 nor 0 and is shown like a failure,
        // in red.
        val colorId = when (emailSuccess) {
            1 -> {
                R.color.colorPrimary
            }
            0 -> {
                R.color.grey_515151
            }
            else -> {
                R.color.red_f24c4c
            }
        }
        // This when must stay keyed to the same values as the color when above, or the text and
        // its color will disagree.
        val value: SpannableString = when (emailSuccess) {
            1 -> { SpannableString(c.resources.getString(R.string.mine_order_email_sent_success)) }
            0 -> { SpannableString(c.resources.getString(R.string.mine_order_email_sent_unsend)) }
            else -> { SpannableString(c.resources.getString(R.string.mine_order_email_sent_failed)) }
        }
        // One span covers the whole label, so all of it takes the chosen color.
        value.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, colorId, null)),
            0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return value
    }

    fun type(c: Context): CharSequence {
        // A null or unlisted orderType produces empty text, which is still wrapped in the bold
        // span.
        val value = SpannableString(when (orderType) {
            1 -> { c.resources.getString(R.string.mine_order_list_tab_poster) }
            2 -> { c.resources.getString(R.string.mine_order_list_tab_activities) }
            3 -> { c.resources.getString(R.string.mine_order_list_tab_train_lesson) }
            7 -> { c.resources.getString(R.string.mine_order_list_tab_sms) }
            else -> { "" }
        })
        value.setSpan(StyleSpan(Typeface.BOLD), 0, value.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return value
    }

    // 规格
    fun spec(c: Context): CharSequence {
        // Worked example: orderType 3 with classHourNum 10 and productSpec "B" gives "10课时 | B".
        // orderType 7 with productSpec "A", productBuyNum 100 and productGiveNum 20 gives
        // "A\n100条送20条\n120条".
        val sb = StringBuilder()
        if (orderType == 3) {
            sb.append("${classHourNum?:0}课时").append(" | ")
        }
        sb.append(productSpec?:"")
        if (orderType == 7) {
            sb.append("\n")
            var spec = StringBuilder()
            spec.append("${productBuyNum?:0}条").append("送")
                .append("${productGiveNum?:0}条")
            sb.append(spec)
            sb.append("\n")
            spec = StringBuilder()
            // This last line is the total count, purchased plus given, with nulls counted as 0.
            spec.append("${(productBuyNum?:0) + (productGiveNum?:0)}条")
            sb.append(spec)
        }
        // Plain text with no spans, unlike the other formatters.
        return sb
    }

    fun payInfo(c: Context): CharSequence {
        val ssb = SpannableStringBuilder()
        // The amount label is 12sp, bold and black, followed by a space before the currency sign.
        var spanString = SpannableString(c.resources.getString(R.string.club_order_detail_text_amount_real_pay))
        spanString.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12f)),
            0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(
            StyleSpan(Typeface.BOLD),
            0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.color_black, null)),
            0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(spanString)
        ssb.append(" ")
        spanString = SpannableString("\u00A5")
        spanString.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12f)),
            0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)),
            0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(spanString)
        // A null, empty or unparsable price is shown as 0.0.
        val price = if (actualPaymentPrice.isNullOrEmpty()) {
            0.0
        } else {
            actualPaymentPrice!!.toDoubleOrNull()?:0.0
        }
        // The formatted number is split at its decimal point so the whole part can be drawn larger
        // than the fraction. Reading amount[1] below needs the formatted text to contain a dot.
        val amount = CSSysUtil.formatNum(price, 0, false, true).split(".")
        // The whole-number part is 18sp, bold and red, so it stands out against the 12sp sign and
        // fraction.
        spanString = SpannableString(amount[0])
        spanString.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18f)),
            0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(
            StyleSpan(Typeface.BOLD), 0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)),
            0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(spanString)
        // The dot was removed by split, so it is put back here in front of the fractional digits.
        spanString = SpannableString(".${amount[1]}")
        spanString.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12f)),
            0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(
            StyleSpan(Typeface.BOLD), 0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)),
            0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(spanString)
        return ssb
    }
}

/**
 * Fetches one order's detail by id through the shared API factory. Because it suspends, it must be
 * called from a coroutine.
 */
internal suspend fun mineOrderDetailRequest(orderId: String) = CSApiFactory.op.mineOrderDetail(orderId)
