package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreCardKingDataExportListBean
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingExportList
import com.dorritix.gym.repo.CSApiFactory

/**
 * Unlike cardkingEnterDataExportRequest, this returns a typed list of StoreCardKingDataExportListBean and
 * forwards req unchanged.
 */
suspend fun cardkingEnterDataExportListRequest(req: ReqMarketingStoreCardKingExportList): ApiResponse<List<StoreCardKingDataExportListBean>> {
    return CSApiFactory.marketing.cardkingEnterDataExportList(req)
}
