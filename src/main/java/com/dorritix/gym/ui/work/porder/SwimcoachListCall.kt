/*
 * Fetches the coach list for one store id from the pushOrder service as an ApiResponse.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PushOrderCoachListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun swimcoachListCall(storeId: String): ApiResponse<List<PushOrderCoachListBean>> =
    CSApiFactory.pushOrder.swimcoachListPushOrder(storeId)
