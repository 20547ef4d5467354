/*
 * Forwards the entry-data request object unchanged to the marketing cardking data call and returns
 * a response holding a list of StoreCardKingDataListBean.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreCardKingDataListBean
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingData
import com.dorritix.gym.repo.CSApiFactory

suspend fun cardkingEnterDataRequest(req: ReqMarketingStoreCardKingData): ApiResponse<List<StoreCardKingDataListBean>>{
    return CSApiFactory.marketing.cardkingEnterData(req)
}
