/*
 * Fetches refund data for a ReqMainDataOpDetail from CSApiFactory.mainData.
 */
package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpRefund
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.repo.CSApiFactory

/**
 * Description 退款
 *
 */
suspend fun opRefundRequest(detail : ReqMainDataOpDetail): ApiResponse<MainDataOpRefund> {
    // Failures are left to the calling coroutine.
    return CSApiFactory.mainData.opRefund(detail)
}
