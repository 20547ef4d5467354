/*
 * Fetches the coach list for a store and user type from the pushOrder service and returns the
 * wrapped response unchanged.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PushOrderCoachListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchCoachList(
    storeId: String,
    userType: Int
): ApiResponse<List<PushOrderCoachListBean>> {
    return CSApiFactory.pushOrder.coachList(
        storeId, userType
    )
}
