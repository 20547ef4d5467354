/*
 * Fetches the lesson-package sales ranking for a store and time range.
 */
package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpSellPackList
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * Description 课包业绩排行
 *
 */
suspend fun opPackRankListRequest(storeId: String?, startTime: String?, endTime: String?): ApiResponse<MutableList<MainDataOpSellPackList>> {
    // A null storeId falls back to CSLocalRepo.curStoreId(), while a null startTime or endTime is
    // passed on as null.
    return CSApiFactory.mainData.opPackRankList(storeId = storeId ?: CSLocalRepo.curStoreId(), startTime = startTime, endTime = endTime)
}
