/*
 * Sends an order's receipt to eMail, forwarding order id, invoice id and address in unchanged
 * order.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

// 发送收据
suspend fun sendOrderReceiptRequest(
    orderId:String, electronicInvoiceId:String, eMail:String
): ApiResponse<Any> {
    return CSApiFactory.op.sendReceiptWithOrder(orderId, electronicInvoiceId, eMail)
}
