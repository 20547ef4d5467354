/*
 * Loads one page of an activity's entry records between startTime and endTime, and passes all four
 * arguments unchanged to the marketing service.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreActEnterDataList
import com.dorritix.gym.repo.CSApiFactory

suspend fun activityEnterDataRequest(
    activityId: String,
    startTime: String,
    endTime: String,
    page: Int,
): ApiResponse<List<StoreActEnterDataList>> {
    return CSApiFactory.marketing.activityEnterData(activityId, startTime, endTime, page)
}
