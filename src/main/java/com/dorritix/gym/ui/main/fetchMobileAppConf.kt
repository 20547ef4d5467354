/*
 * Suspends on CSApiFactory.common.mobileAppConf and returns its MobileAppConf response without
 * checking it for errors.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.common.MobileAppConf
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchMobileAppConf(): ApiResponse<MobileAppConf> {
    return CSApiFactory.common.mobileAppConf()
}
