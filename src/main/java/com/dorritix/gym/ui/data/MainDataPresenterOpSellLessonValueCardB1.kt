package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpReceivedOv
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo

internal suspend fun opSellLessonValueCardRequest(storeId: String?, startTime: String?, endTime: String?)
        : ApiResponse<MainDataOpReceivedOv> {
    // Named arguments keep start and end times matched even if the service's parameter order
    // changes.
    return CSApiFactory.mainData.opSellLessonValueCard(
        storeId = storeId ?: CSLocalRepo.curStoreId(),
        startTime = startTime,
        endTime = endTime
    )
}
