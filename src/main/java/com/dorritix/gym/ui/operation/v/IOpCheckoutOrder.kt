/*
 * View callback handed the checkout data as one non-null CommonCheckoutPreDataWrapper.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.pay.CommonCheckoutPreDataWrapper

interface IOpCheckoutOrder : IBaseView {

    fun onCheckoutOrder(data: CommonCheckoutPreDataWrapper)
}
