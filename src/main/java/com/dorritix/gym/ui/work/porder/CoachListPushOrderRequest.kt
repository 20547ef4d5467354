/*
 * Suspending pass-through that asks the push-order API for the coach list of one store, keyed by
 * its id.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PushOrderCoachListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchCoachListPushOrder(storeId: String): ApiResponse<List<PushOrderCoachListBean>> =
    CSApiFactory.pushOrder.coachListPushOrder(storeId)
