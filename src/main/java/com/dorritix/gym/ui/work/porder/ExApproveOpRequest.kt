/*
 * Submits one approval operation; the response is typed Any, so callers get no typed payload back.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqExApproveOp
import com.dorritix.gym.repo.CSApiFactory

suspend fun submitExApproveOp(op: ReqExApproveOp): ApiResponse<Any> =
    CSApiFactory.pushOrder.exApproveOp(op)
