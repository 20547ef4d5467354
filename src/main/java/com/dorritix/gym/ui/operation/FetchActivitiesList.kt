/*
 * Requests one page of the activity list for a tab type from the op API.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.OpActPlanInfoBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 活动列表
 * */
suspend fun activitiesListRequest(
    tabType: String,
    page: Int,
    excludeActivityProgramId: String
): ApiResponse<List<OpActPlanInfoBean>> {
    // The page number and excluded program id pass through unchanged, with no validation here.
    return CSApiFactory.op.activitiesList(
        tabType, page,
        excludeActivityProgramId
    )
}
