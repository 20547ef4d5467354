package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.IBaseView

/**
 * Told when an invoice has been applied for on an order.
 */
interface IOPOrderApplyReceipt : IBaseView {

    fun onOrderApplyReceipt()
}
