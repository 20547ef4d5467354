/*
 * Suspending call that passes one device-binding buffer to the op API's qrBindDeviceToStore and
 * returns its untyped response.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqQrBindDeviceBuffer
import com.dorritix.gym.repo.CSApiFactory

/**
 * @param buffer 绑定设备到门店 的请求数据
 */
suspend fun qrEventBindDeviceRequest(buffer: ReqQrBindDeviceBuffer): ApiResponse<Any> {
    return CSApiFactory.op.qrBindDeviceToStore(buffer)
}
