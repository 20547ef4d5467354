/*
 * Fetches a store's ad settings wrapper by passing the store id straight to the marketing API's
 * settings call.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreAdSettingsWrapperBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun adStoreSettingsRequest(storeId: String): ApiResponse<StoreAdSettingsWrapperBean> {
    return CSApiFactory.marketing.adStoreSettings(storeId)
}
