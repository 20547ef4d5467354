/*
 * Fetches one page of activities, picking one of two marketing endpoints by isFinished.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreActisListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun activityManageListRequest(
    isFinished: Boolean,
    type: Int,
    page: Int
): ApiResponse<List<StoreActisListBean>> {
    // For example, isFinished=true, type=1, page=2 calls activityOffList(1, 2), while false
    // reaches activityOnList with the same arguments.
    if (isFinished) {
        return CSApiFactory.marketing.activityOffList(type, page)
    }
    return CSApiFactory.marketing.activityOnList(type, page)
}
