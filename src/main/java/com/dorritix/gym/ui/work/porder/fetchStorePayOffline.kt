/*
 * Runs the pushOrder service's offline payment check for one store and returns its
 * CheckOfflinePayBean response unchanged.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.CheckOfflinePayBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchStorePayOffline(
    storeId: String
): ApiResponse<CheckOfflinePayBean> {
    return CSApiFactory.pushOrder
        .checkStorePayOffline(storeId)
}
