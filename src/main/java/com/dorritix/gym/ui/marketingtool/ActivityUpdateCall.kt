package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqMarketingStoreActisCreate
import com.dorritix.gym.repo.CSApiFactory

/**
 * Takes the same request type as activityCreateRequest; the body is untyped.
 */
suspend fun activityUpdateRequest(
    req: ReqMarketingStoreActisCreate
): ApiResponse<Any> {
    return CSApiFactory.marketing.activityUpdate(req)
}
