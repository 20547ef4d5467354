/*
 * Carries Alipay payment data as nullable fields, all defaulting to null.
 */
package com.dorritix.gym.bean.pay

data class CommonPayDataAlipay(
    var alipayTradeAppPayResponse: Any? = null,
    var appPayRequest: String? = null,
    var actualAmount: Double? = null
)
