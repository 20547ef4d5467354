/*
 * Packs the constructor values into a ReqDatePeriodHasReservedLesson body and sends it to the
 * calendar API's need2ClassCalendarData call, returning a list of CoachLessonCalendarOverviewBean.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqDatePeriodHasReservedLesson
import com.dorritix.gym.bean.work.CoachLessonCalendarOverviewBean
import com.dorritix.gym.repo.CSApiFactory

class CalendarOverviewRequest(
    private val instructorId: String?,
    private val startTime: String,
    private val endTime: String,
    private val courseType: Int
) {

    suspend fun load(): ApiResponse<List<CoachLessonCalendarOverviewBean>> {
        // A new body is built on each load call, and a null instructorId is passed into it
        // unchanged.
        val r = ReqDatePeriodHasReservedLesson(
            instructorId = instructorId,
            startTime = startTime,
            endTime = endTime,
            courseType = courseType
        )
        return CSApiFactory.calendar.need2ClassCalendarData(r)
    }
}
