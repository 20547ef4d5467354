package com.dorritix.gym.ui.operation.checkout

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.pay.CommonPayDataAlipay

/**
 * Receives the pay-center answer for an Alipay payment; null when the answer has no body.
 */
interface IPayInfoOfAlipay : IBaseView {

    fun onPayInfoOfAli(b: CommonPayDataAlipay?)
}
