/*
 * Holds one payment record for a refund and turns its numeric paymentPaymenttype into a display
 * label. Both methods read Android string resources for codes 0 to 9 and give the same labels
 * there. They differ on codes 10 and 11, where each picks its own strings, and the refund method
 * covers fewer codes. Any code without its own branch falls back to the "other" payment label.
 */
package com.dorritix.gym.bean.work.busi

import android.content.res.Resources
import com.dorritix.gym.R

data class RefundDetail(
    var memberPaymentId: String? = "",//支付ID
    var paymentRemarks: String? = "",//备注
    var paymentStartTime: String? = "",//支付时间
    var paymentActualAmount:  Double? = 0.0,//金额
    var paymentPaymenttype: Int  = 0,//支付类型 0微信 1支付宝 2刷卡 3现金 4为空 5体验卡. 6其他 7小程序微信 8小程序支付宝 9赠送 10 转店 11  升单转 12 账号入账微信。  13 账户入账支付宝
){
    /**
     * Builds the label for an ordinary payment. Codes 0 to 13 come from localized resources
     * through res. Codes 14, 16 and 20 to 26 return fixed literal text, so their labels do not
     * follow the device locale. For example, types 15 and 17 have no branch and get the "other"
     * string.
     */
    fun obtainPayment(res: Resources): String {
        return when (paymentPaymenttype) {
            0 -> res.getString(R.string.order_detail_payment_wechat)
            1 -> res.getString(R.string.order_detail_payment_alipay)
            2 -> res.getString(R.string.order_detail_payment_card)
            3 -> res.getString(R.string.order_detail_payment_cash)
            4 -> res.getString(R.string.order_detail_payment_empty)
            5 -> res.getString(R.string.order_detail_payment_present_card)  //体验卡
            6 -> res.getString(R.string.order_detail_payment_other)
            7 -> res.getString(R.string.order_detail_payment_wechat_mclient)
            8 -> res.getString(R.string.order_detail_payment_alipay_mclient)
            9 -> res.getString(R.string.order_detail_payment_present)
            // Codes 10 and 11 use the switch and upgrade strings here, while obtainRefundPayment
            // maps the same codes to refund-specific strings.
            10-> res.getString(R.string.order_detail_payment_switch_to_com)
            11-> res.getString(R.string.order_detail_payment_upgrade_com)  //升单转
            12-> res.getString(R.string.order_detail_payment_wechat_qr)
            13-> res.getString(R.string.order_detail_payment_alipay_qr)
            14-> "转店消费"
            16-> "合同转化消费"
            20-> "微信（小程序支付）"
            21-> "微信(独立小程序线上)"
            22-> "支付宝(独立小程序线上)"
            23-> "saas线上(扣码)"
            24-> "场馆端线上扣码"
            25-> "微信付款码"
            26-> "支付宝付款码"

            else -> res.getString(R.string.order_detail_payment_other)
        }

    }


    /**
     * Builds the label for the refund view and covers only codes 0 to 11 and 20. For example, type
     * 12 gives the wechat_qr label in obtainPayment but the "other" label here, since 12 to 19 and
     * 21 upward reach else.
     */
    fun obtainRefundPayment(res: Resources): String {
        return when (paymentPaymenttype) {
            0 -> res.getString(R.string.order_detail_payment_wechat)
            1 -> res.getString(R.string.order_detail_payment_alipay)
            2 -> res.getString(R.string.order_detail_payment_card)
            3 -> res.getString(R.string.order_detail_payment_cash)
            4 -> res.getString(R.string.order_detail_payment_empty)
            5 -> res.getString(R.string.order_detail_payment_present_card)
            6 -> res.getString(R.string.order_detail_payment_other)
            7 -> res.getString(R.string.order_detail_payment_wechat_mclient)
            8 -> res.getString(R.string.order_detail_payment_alipay_mclient)
            9 -> res.getString(R.string.order_detail_payment_present)
            // Same codes as the switch and upgrade branches in obtainPayment, but these refund
            // strings are used instead.
            10-> res.getString(R.string.order_detail_payment_out_refund)
            11-> res.getString(R.string.order_detail_payment_upgrade_refund)
            20 -> "微信（小程序支付）"
            else -> res.getString(R.string.order_detail_payment_other)
        }

    }


}
