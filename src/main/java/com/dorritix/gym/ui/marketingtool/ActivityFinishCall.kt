/*
 * Sends the finish call for one activity, and the response body is untyped.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun activityFinishRequest(activityId: String): ApiResponse<Any> {
    return CSApiFactory.marketing.activityFinish(activityId);
}
