/*
 * Forwards the paging, club and store values to the marketing ad list call and returns its
 * response holding a list of StoreAdOvListBean.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreAdOvListBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * Arguments are passed on in the same order.
 */
suspend fun adListRequest(
    page: Int,
    clubId: String,
    storeId: String,
    pageSize: Int
): ApiResponse<List<StoreAdOvListBean>> {
    return CSApiFactory.marketing.adList(page, clubId, storeId, pageSize)
}
