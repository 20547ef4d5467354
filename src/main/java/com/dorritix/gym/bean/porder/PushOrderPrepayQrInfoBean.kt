/*
 * Carries the app-payment request string for a prepaid push order's QR step.
 */
package com.dorritix.gym.bean.porder

data class PushOrderPrepayQrInfoBean(
    var appPayRequest: String? = ""
)
