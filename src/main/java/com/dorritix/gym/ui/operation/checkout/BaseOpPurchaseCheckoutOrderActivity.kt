package com.dorritix.gym.ui.operation.checkout

import com.dorritix.gym.base.BaseActivityWrapperStandard

/**
 * Base of the purchase checkout screens: keeps the product's classification for the completion
 * page, and whether a payment was handed to an outside app and awaits its result.
 */
abstract class BaseOpPurchaseCheckoutOrderActivity : BaseActivityWrapperStandard() {

    var classificationId: String = ""

    private var payPending = false

    fun isPayPending(): Boolean = payPending

    fun setPayPending(pending: Boolean) {
        payPending = pending
    }
}
