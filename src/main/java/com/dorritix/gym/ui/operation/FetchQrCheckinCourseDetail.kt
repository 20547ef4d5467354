/*
 * Fetches course details for a QR-code check-in by passing the request object to CSApiFactory.op
 * and returning its response.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.QrCourseCheckInDetailBean
import com.dorritix.gym.bean.req.ReqQrCourseCheckInDetail
import com.dorritix.gym.repo.CSApiFactory

// 扫码签到 获取课程详情
suspend fun qrEventCheckinCourseDetailRequest(
    detail:ReqQrCourseCheckInDetail
): ApiResponse<QrCourseCheckInDetailBean> {
    return CSApiFactory.op.qrCheckinCourseDetail(detail)
}
