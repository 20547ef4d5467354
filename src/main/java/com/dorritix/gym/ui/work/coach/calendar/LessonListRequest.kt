/*
 * Picks one of three calendar API calls by the type code and sends the same ReqCoachCalendar to
 * it, returning a list of CoachCalendarListBean.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.repo.CSApiFactory

class LessonListRequest(
    private val type: Int,
    private val req: ReqCoachCalendar
) {

    // 2 = awaiting confirmation, 3 = completed, anything else = upcoming lessons
    suspend fun load(): ApiResponse<List<CoachCalendarListBean>> {
        return when (type) {
            // Type 1 and any unmatched value, such as 0, both reach coachNeed2Class.
            1 -> CSApiFactory.calendar.coachNeed2Class(req)
            2 -> CSApiFactory.calendar.coachNeedConfirm(req)
            3 -> CSApiFactory.calendar.coachCompleted(req)
            else -> CSApiFactory.calendar.coachNeed2Class(req)
        }
    }
}
