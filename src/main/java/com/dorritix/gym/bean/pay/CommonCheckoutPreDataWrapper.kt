package com.dorritix.gym.bean.pay

/**
 * @description: 下单接口返回类
 */
data class CommonCheckoutPreDataWrapper(
    var unifiedOrderNumber: String? = "",//统一订单号
    var payCenterOrderId: String? = "",//支付中心支付号
    var pay:Boolean?=true //支付为true 无需支付为false
)
