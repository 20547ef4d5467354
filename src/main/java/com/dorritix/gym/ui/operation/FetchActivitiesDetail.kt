/*
 * Loads one activity's detail from the op API by activity id.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.OpActPlanDetailWrapperBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 活动详情
 * */
suspend fun activitiesDetailRequest(
    actId: String,
    isStatisticsBrowseNum: Int
): ApiResponse<OpActPlanDetailWrapperBean> {
    // isStatisticsBrowseNum is forwarded unchanged, with no range check here.
    return CSApiFactory.op.activitiesDetail(
        actId, isStatisticsBrowseNum
    )
}
