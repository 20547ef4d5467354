package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqGroupLessonCalendar
import com.dorritix.gym.bean.work.GroupLessonPlanDetailReservedMemberListBean
import com.dorritix.gym.repo.CSApiFactory

class GroupLessonReservedMemberListRequest(
    private val id: String
) {

    suspend fun load(): ApiResponse<List<GroupLessonPlanDetailReservedMemberListBean>> {
        // Only the schedule id is set here; every other ReqGroupLessonCalendar field keeps its default.
        val r = ReqGroupLessonCalendar(
            courseScheduleId = id
        )
        return CSApiFactory.calendar.groupLessonReservedDetail(r)
    }
}
