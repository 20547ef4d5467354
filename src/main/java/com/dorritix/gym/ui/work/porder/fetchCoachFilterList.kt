/*
 * Suspends while the pushOrder service filters coaches by club, store, state, function type and
 * keyword, then returns its wrapped list unchanged.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PushOrderCoachListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchCoachFilterList(
    clubId: String,
    storeId: String,
    state: Int?,
    functionType: Int,
    keyWord: String?
): ApiResponse<List<PushOrderCoachListBean>> {
    // Nullable state and keyWord are passed through exactly as given.
    return CSApiFactory.pushOrder.coachFilterList(
        clubId, storeId, state, functionType, keyWord
    )
}
