/*
 * Fetches the extra notes attached to one order, forwarding the order id unchanged to the
 * push-order API.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.busi.OrderExtraNoteListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchExtraOrderNotes(orderId: String): ApiResponse<List<OrderExtraNoteListBean>> =
    CSApiFactory.pushOrder.orderExtraNote(orderId)
