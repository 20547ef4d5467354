/*
 * Module-internal suspending wrapper that takes no arguments and returns the approval center list
 * from the push-order API.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.busi.WACenterListBean
import com.dorritix.gym.repo.CSApiFactory

internal suspend fun fetchExApproveCenter(): ApiResponse<List<WACenterListBean>> =
    CSApiFactory.pushOrder.exApproveCenter()
