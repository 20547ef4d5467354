/*
 * Submits training feedback by passing the request buffer to CSApiFactory.op; the response body is
 * untyped Any.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqTralsnReviewSubmitBuffer
import com.dorritix.gym.repo.CSApiFactory

// 提交 培训反馈
suspend fun submitTralsnReviewRequest(
    buffer: ReqTralsnReviewSubmitBuffer
): ApiResponse<Any> {
    return CSApiFactory.op.submitTralsnReview(buffer)
}
