/*
 * Passes the ad id to the marketing enable call and returns its untyped response.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun adEnableRequest(adId: String): ApiResponse<Any> {
    return CSApiFactory.marketing.adEventEnable(adId)
}
