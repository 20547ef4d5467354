/*
 * Passes an order id, scanned pay code and pay type to the pushOrder service.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun scanQrCode2PayCall(
    orderId: String,
    payCode: String,
    payType: Int
): ApiResponse<Any> =
    CSApiFactory.pushOrder.scanQrCode2Pay(orderId, payCode, payType)
