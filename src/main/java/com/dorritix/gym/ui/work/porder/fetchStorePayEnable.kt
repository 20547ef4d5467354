/*
 * Runs the pushOrder service's pay-enable check for one store and returns its
 * CheckOnlinePayEnableBean response unchanged.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.CheckOnlinePayEnableBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchStorePayEnable(
    storeId: String
): ApiResponse<CheckOnlinePayEnableBean> {
    return CSApiFactory.pushOrder
        .checkStorePayEnable(storeId)
}
