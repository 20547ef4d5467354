/*
 * Passes the ad id to the marketing pause call and returns its untyped response.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun adPauseRequest(adId: String): ApiResponse<Any> {
    return CSApiFactory.marketing.adEventPause(adId)
}
