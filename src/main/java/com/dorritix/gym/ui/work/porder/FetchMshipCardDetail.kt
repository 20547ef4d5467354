/*
 * Forwards a card detail lookup for productId to CSApiFactory.pushOrder.cardDetail and returns
 * that response as is, with no checks of its own.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.POMSCardBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchMshipCardDetail(productId: String): ApiResponse<POMSCardBean> {
    return CSApiFactory.pushOrder.cardDetail(productId = productId)
}
