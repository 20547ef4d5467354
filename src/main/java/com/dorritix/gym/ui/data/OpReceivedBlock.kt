/*
 * Fetches the pre-received payment entries for a ReqMainDataOpDetail as a mutable list.
 */
package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpReceived
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.repo.CSApiFactory

/**
 * Description 获取预收信息
 *
 */
suspend fun opReceivedRequest(detail: ReqMainDataOpDetail): ApiResponse<MutableList<MainDataOpReceived>> {
    // No filtering or error handling happens here.
    return CSApiFactory.mainData.opReceived(detail)
}
