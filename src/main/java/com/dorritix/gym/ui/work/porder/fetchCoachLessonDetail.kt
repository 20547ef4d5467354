/*
 * Asks the pushOrder service for one lesson's detail for a given member and returns its wrapped
 * response as is.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.POLessonDetailBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchCoachLessonDetail(
    lessonUpId: String,
    memberId: String
): ApiResponse<POLessonDetailBean> {
    return CSApiFactory.pushOrder
        .coachLessonDetail(lessonUpId, memberId)
}
