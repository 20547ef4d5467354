/*
 * Suspend call that fetches a member's body measurement records by passing the request to
 * CSApiFactory.mainData.
 */
package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqMDBodyMeasureRecordList
import com.dorritix.gym.bean.work.userquer.BodyHistoryDataListBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * Description 获取会员体测记录
 *
 */
suspend fun mdBodyMeasureRecordRequest(reqBody: ReqMDBodyMeasureRecordList) : ApiResponse<MutableList<BodyHistoryDataListBean>> {
    // The ApiResponse is returned unchanged, and nothing is caught here.
    return CSApiFactory.mainData.memberDetailBodyMeasureRecordList(reqBody)
}
