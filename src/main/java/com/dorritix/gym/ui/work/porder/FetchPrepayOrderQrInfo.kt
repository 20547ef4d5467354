/*
 * Wraps CSApiFactory.pushOrder.prepayOrderQrInfo for one orderId and returns its response as is;
 * PushOrderPresenter.prepayOrderQrInfo hands the result to IPOPrepayOrderQrInfo.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PushOrderPrepayQrInfoBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 获取二维码收款信息
 */
suspend fun fetchPrepayOrderQrInfo(orderId: String): ApiResponse<PushOrderPrepayQrInfoBean> {
    return CSApiFactory.pushOrder.prepayOrderQrInfo(orderId)
}
