/*
 * Loads the group lesson plans for one instructor on a single day.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.GroupLessonPlanListBean
import com.dorritix.gym.repo.CSApiFactory

class GroupLessonReservedListRequest(
    private val instructorId: String,
    private val targetDay: String
) {

    suspend fun load(): ApiResponse<List<GroupLessonPlanListBean>> {
        // targetDay is sent as both startTime and endTime, so the range given to groupLessonList
        // starts and ends on the same value.
        return CSApiFactory.calendar.groupLessonList(
            instructorId = instructorId,
            startTime = targetDay,
            endTime = targetDay
        )
    }
}
