/*
 * Lists selectable lessons for the given store, staff and member ids through the pushOrder
 * service, wrapped in an ApiResponse.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.POLSelectLesson
import com.dorritix.gym.repo.CSApiFactory

suspend fun swimcoachLessonListCall(
    storeId: String, staffId: String, memberId: String
): ApiResponse<List<POLSelectLesson>> =
    CSApiFactory.pushOrder.swimcoachLessonList(storeId, staffId, memberId)
