/*
 * Lists store payment settings, each pairing a dotted configuration key with a Chinese label; the
 * function_status entries describe whether a payment channel is enabled.
 */
package com.dorritix.gym.util.common

import androidx.annotation.Keep

@Keep
enum class StorePaymentKeys(
    val keyName: String, val tip: String
) {

    UNION_ONLINE("store.pay.unionpay.onlinepay", "银联线上支付"),
    UNION_OFFLINE("store.pay.unionpay.offlinepay", "银联线下支付"),
    UNION_ENABLE("store.pay.unionpay.function_status", "银联支付功能启用状态"),
    UNION_WECHAT("store.pay.unionpay.wx", "银联微信支付"),
    UNION_ALIPAY("store.pay.unionpay.ali", "银联支付宝"),

    ALIPAY_OFFLINE("store.pay.alipay.offlinepay", "支付宝当面付"),
    ALIPAY_JSAPI("store.pay.alipay.jsapipay", "支付宝JSAPI支付"),
    ALIPAY_APP("store.pay.alipay.apppay", "支付宝App支付"),

    WXPAY_JSAPI("store.pay.wxpay.jsapipay", "微信支付JSAPI支付"),
    WXPAY_CODE("store.pay.wxpay.micropay", "微信支付付款码支付"),
    WXPAY_ENABLE("store.pay.wxpay.function_status", "微信支付是否启用"),
    WXPAY_APP("store.pay.wxpay.apppay", "微信支付App支付")
    ;
}
