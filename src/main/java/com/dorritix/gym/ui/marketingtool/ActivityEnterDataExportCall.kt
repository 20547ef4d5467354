/*
 * Requests an export of an activity's entry records for a time range, and the response body is
 * untyped.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun activityEnterDataExportRequest(
    activityId: String,
    startTime: String,
    endTime: String,
): ApiResponse<Any> {
    return CSApiFactory.marketing.activityEnterDataExport(activityId, startTime, endTime)
}
