package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * Returns the body as a raw String, not parsed here.
 */
internal suspend fun opSellPackRequest(storeId: String?, startTime: String?, endTime: String?)
        : ApiResponse<String> {
    return CSApiFactory.mainData.opSellPack(
        storeId = storeId ?: CSLocalRepo.curStoreId(),
        startTime = startTime,
        endTime = endTime
    )
}
