/*
 * Loads one page of a store's SMS template list from the marketing API.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreSmsTemplateOvListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun smstempListRequest(
    clubId: String,
    storeId: String,
    page: Int,
    pageSize: Int
): ApiResponse<List<StoreSmsTemplateOvListBean>> {
    // Page and pageSize go through unchecked, so any range check is left to the API.
    return CSApiFactory.marketing.smstempList(
        clubId,
        storeId,
        page,
        pageSize
    )
}
