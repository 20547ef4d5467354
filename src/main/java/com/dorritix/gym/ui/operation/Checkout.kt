/*
 * Sends a purchase buffer to the op API checkout call and returns a response holding
 * CommonCheckoutPreDataWrapper data.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.pay.CommonCheckoutPreDataWrapper
import com.dorritix.gym.bean.req.OpPurchaseBuffer
import com.dorritix.gym.repo.CSApiFactory

suspend fun checkoutRequest(buffer: OpPurchaseBuffer): ApiResponse<CommonCheckoutPreDataWrapper> {
    return CSApiFactory.op.checkout(buffer)
}
