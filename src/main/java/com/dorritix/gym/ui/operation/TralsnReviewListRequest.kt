/*
 * Fetches one page of reviews for a course and returns them as a list inside the ApiResponse.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.OpTralsnDetailReviewListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun tralsnReviewListRequest(courseId: String, page: Int): ApiResponse<List<OpTralsnDetailReviewListBean>> =
    CSApiFactory.op.tralsnDetailReviewList(courseId, page)
