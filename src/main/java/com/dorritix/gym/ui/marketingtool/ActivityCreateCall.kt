/*
 * Sends a store-activity create request through the marketing service and returns its untyped
 * response unchanged.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqMarketingStoreActisCreate
import com.dorritix.gym.repo.CSApiFactory

suspend fun activityCreateRequest(
    req: ReqMarketingStoreActisCreate,
): ApiResponse<Any> {
    return CSApiFactory.marketing.activityCreate(req)
}
