package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpSellPackList
import com.dorritix.gym.repo.CSApiFactory

/**
 * Valid-card rows come back as MainDataOpSellPackList, the same type the pack list uses.
 */
internal suspend fun opSellValidCardB1(storeId: String, startTime: String, endTime: String)
        : ApiResponse<List<MainDataOpSellPackList>> {
    return CSApiFactory.mainData.opSellValidCardList(
        storeId = storeId,
        startTime = startTime,
        endTime = endTime
    )
}
