package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * Returns the body as a raw String, not parsed here.
 */
internal suspend fun opSellPackB1(storeId: String, startTime: String, endTime: String)
        : ApiResponse<String> {
    return CSApiFactory.mainData.opSellPack(
        storeId = storeId,
        startTime = startTime,
        endTime = endTime
    )
}
