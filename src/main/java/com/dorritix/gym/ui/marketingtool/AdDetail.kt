/*
 * Passes the ad id straight to the marketing API's detail call and returns its response as is.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreAdDetailBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun adDetailRequest(adId: String): ApiResponse<StoreAdDetailBean> {
    return CSApiFactory.marketing.adDetail(adId)
}
