/*
 * Submits a new ad request through the marketing service's adSubmit and returns its untyped
 * response unchanged.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqMarketingStoreAdCreate
import com.dorritix.gym.repo.CSApiFactory

suspend fun adCreateRequest(
    req: ReqMarketingStoreAdCreate
): ApiResponse<Any> {
    return CSApiFactory.marketing.adSubmit(req)
}
