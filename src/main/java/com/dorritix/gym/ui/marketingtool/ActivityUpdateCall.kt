package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqMarketingStoreActisCreate
import com.dorritix.gym.repo.CSApiFactory

/**
 * Takes the same request type as activityCreateCall; the body is untyped.
 */
suspend fun activityUpdateCall(
    req: ReqMarketingStoreActisCreate
): ApiResponse<Any> {
    return CSApiFactory.marketing.activityUpdate(req)
}
