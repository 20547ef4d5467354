package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.IBaseView

/**
 * Told when an order's invoice has been sent to the e-mail address.
 */
interface IOPOrderReceiptSent : IBaseView {

    fun onOrderReceiptSent()
}
