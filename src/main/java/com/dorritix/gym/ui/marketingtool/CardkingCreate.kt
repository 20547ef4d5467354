/*
 * Sends the prepared create request object unchanged to the marketing cardking create call and
 * returns its untyped response.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingCreate
import com.dorritix.gym.repo.CSApiFactory

suspend fun cardkingCreateRequest(req: ReqMarketingStoreCardKingCreate): ApiResponse<Any> {
    return CSApiFactory.marketing.cardkingCreate(req)
}
