/*
 * Fetches an order's detail by id from the pushOrder service, suspending until the ApiResponse
 * arrives.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun recordDetailCall(orderId: String): ApiResponse<OrderDetailBean> =
    CSApiFactory.pushOrder.recordDetail(orderId)
