/*
 * Fetches the detail of one approval case by forwarding its case id unchanged to the push-order
 * API.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.busi.ExApproveDetailBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchExApproveDetail(caseId: String): ApiResponse<ExApproveDetailBean> =
    CSApiFactory.pushOrder.exApproveDetail(caseId)
