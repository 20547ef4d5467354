/*
 * Fetches the card overview for one store of a club from the marketing API, passing both ids
 * through unchanged.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreCardKingOverviewBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun cardkingOverviewRequest(
    clubId: String,
    storeId: String
): ApiResponse<StoreCardKingOverviewBean> {
    return CSApiFactory.marketing.cardkingOverview(clubId, storeId)
}
