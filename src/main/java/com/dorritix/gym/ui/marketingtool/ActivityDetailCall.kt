/*
 * Fetches one activity's details by activityId from the marketing service, returning the typed
 * response as received.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreActivityDetailBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun activityDetailRequest(
    activityId: String
): ApiResponse<StoreActivityDetailBean> {
    return CSApiFactory.marketing.activityDetail(activityId);
}
