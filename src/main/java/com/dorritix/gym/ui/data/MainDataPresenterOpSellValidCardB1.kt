package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpSellPackList
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * Valid-card rows come back as MainDataOpSellPackList, the same type the pack list uses.
 */
internal suspend fun opSellValidCardRequest(storeId: String?, startTime: String?, endTime: String?)
        : ApiResponse<MutableList<MainDataOpSellPackList>> {
    return CSApiFactory.mainData.opSellValidCardList(
        storeId = storeId ?: CSLocalRepo.curStoreId(),
        startTime = startTime,
        endTime = endTime
    )
}
