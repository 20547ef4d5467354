/*
 * Resends an order's email via CSApiFactory.op, given only the order id.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

// 发送邮件
suspend fun resendOrderEmailRequest(
    orderId:String
): ApiResponse<Any> {
    return CSApiFactory.op.mineOrderResendEmail(orderId)
}
