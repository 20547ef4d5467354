/*
 * Fetches one page of an activity's export download list for a given club and store, and clubId
 * and storeId are passed by name, so they bind to those parameters whatever their position.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreExportDataDownloadListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun activityEnterDataExportListRequest(
    activityId: String,
    page: Int,
    clubId: String,
    storeId: String,
): ApiResponse<List<StoreExportDataDownloadListBean>> {
    // the page size keeps the service's default
    return CSApiFactory.marketing.activityEnterDataExportList(
        activityId, page,
        clubId = clubId, storeId = storeId
    )
}
