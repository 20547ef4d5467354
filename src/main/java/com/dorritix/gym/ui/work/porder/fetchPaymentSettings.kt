/*
 * Puts a store id and its setting keys into one request object and fetches the matching payment
 * settings from the pushOrder service.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.common.PaymentSettings
import com.dorritix.gym.bean.req.ReqCheckStoreSettings
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchPaymentSettings(
    storeId: String,
    keys: MutableList<String>
): ApiResponse<List<PaymentSettings>> {
    return CSApiFactory.pushOrder
        .checkPaymentSettings(
            ReqCheckStoreSettings(
                storeId, keys
            )
        )
}
