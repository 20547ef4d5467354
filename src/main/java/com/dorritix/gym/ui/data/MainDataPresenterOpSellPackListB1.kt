package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpSellPackList
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo

internal suspend fun opSellPackListRequest(storeId: String?, startTime: String?, endTime: String?)
        : ApiResponse<MutableList<MainDataOpSellPackList>> {
    // Named arguments stop storeId, startTime and endTime, all Strings, from being silently
    // swapped.
    return CSApiFactory.mainData.opSellPackList(
        storeId = storeId ?: CSLocalRepo.curStoreId(),
        startTime = startTime,
        endTime = endTime
    )
}
