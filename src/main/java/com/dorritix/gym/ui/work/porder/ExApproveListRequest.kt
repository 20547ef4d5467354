/*
 * Suspending wrapper that hands a caller-built ReqExApproveList unchanged to the push-order API
 * and returns the matching approval list.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqExApproveList
import com.dorritix.gym.bean.work.busi.ExApproveListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchExApproveList(req: ReqExApproveList): ApiResponse<List<ExApproveListBean>> =
    CSApiFactory.pushOrder.exApproveList(req)
