/*
 * Requests the group-lesson calendar overview for one instructor between a start time and an end
 * time. The three constructor strings go to groupLessonCalendarOverview as separate named
 * arguments rather than as one request body.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.CoachLessonCalendarOverviewBean
import com.dorritix.gym.repo.CSApiFactory

class GroupLessonCalendarOverviewRequest(
    private val instructorId: String,
    private val startTime: String,
    private val endTime: String
) {

    suspend fun load() : ApiResponse<List<CoachLessonCalendarOverviewBean>> {
        return CSApiFactory
            .calendar
            .groupLessonCalendarOverview(
                instructorId = instructorId,
                startTime = startTime,
                endTime = endTime
            )
    }
}
