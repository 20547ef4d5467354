package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpSellPackList
import com.dorritix.gym.repo.CSApiFactory

internal suspend fun opSellPackListB1(storeId: String, startTime: String, endTime: String)
        : ApiResponse<List<MainDataOpSellPackList>> {
    // Named arguments stop storeId, startTime and endTime, all Strings, from being silently
    // swapped.
    return CSApiFactory.mainData.opSellPackList(
        storeId = storeId,
        startTime = startTime,
        endTime = endTime
    )
}
