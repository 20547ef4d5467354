package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.QrCourseCheckInDetailBean

/**
 * Receives the QR course check-in detail as one bean.
 */
interface IOpQrCheckinCourseDetail : IBaseView {

    fun onQrCheckinCourseDetail(detail: QrCourseCheckInDetailBean?)
}
