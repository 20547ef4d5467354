/*
 * Suspending pass-through that returns CSApiFactory.common.basicInfo's UserInfoBasic response
 * without inspecting it.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.common.UserInfoBasic
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchBasicInfo(): ApiResponse<UserInfoBasic> {
    return CSApiFactory.common.basicInfo()
}
