/*
 * Loads the lessons a member can select for one staff member at a store from the pushOrder
 * service, with no added handling.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.POLSelectLesson
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchCoachLessonList(
    storeId: String,
    staffId: String,
    memberId: String
): ApiResponse<List<POLSelectLesson>> {
    return CSApiFactory.pushOrder.coachLessonList(
        storeId, staffId, memberId
    )
}
