/*
 * Sends an order id and a new email to the order update endpoint and returns its untyped response.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun updateOrderEmailRequest(orderId: String, email: String): ApiResponse<Any> = CSApiFactory.op.mineOrderUpdateEmail(orderId, email)
