/*
 * Loads a member's workout records from a coroutine, forwarding the request object to
 * CSApiFactory.mainData.
 */
package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.member.MDWorkoutRecordListBean
import com.dorritix.gym.bean.req.ReqMDWorkoutRecordList
import com.dorritix.gym.repo.CSApiFactory

/**
 * Description  获取运动记录
 *
 */
suspend fun mdWorkoutRecordRequest(
    reqBody: ReqMDWorkoutRecordList
): ApiResponse<MutableList<MDWorkoutRecordListBean>> {
    // Any exception from the call propagates to the calling coroutine.
    return CSApiFactory.mainData.memberDetailWorkoutRecordList(reqBody)
}
