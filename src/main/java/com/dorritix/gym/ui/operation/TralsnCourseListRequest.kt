/*
 * Fetches one page of the course list for a tab, forwarding the recommendation course id
 * unchanged, and returns the typed list response.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.TralsnCourseInfoBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun tralsnCourseListRequest(tabType: String, page: Int, recommendOriCourseId: String): ApiResponse<List<TralsnCourseInfoBean>> = CSApiFactory.op.tralsnCourseList(tabType,page,recommendOriCourseId)
