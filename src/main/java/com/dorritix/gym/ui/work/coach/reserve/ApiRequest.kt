/*
 * Gathers the package's fetch functions behind one object so the presenter reaches each request
 * through a single name. Each member forwards its arguments and returns whatever the fetch
 * returns. Because every return type is inferred from its fetch function, changing that function
 * changes the member's type as well.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson1N
import com.dorritix.gym.bean.req.ReqSearchCourseMember

/**
 * The requests MWInsteadReserveSelectMemberPresenter runs inside api { }: each one is the
 * matching fetch function of this package.
 */
object ApiRequest {

    suspend fun searchCourseMemberRequest(buffer: ReqSearchCourseMember) =
        fetchSearchCourseMember(buffer)

    suspend fun exApSettingsDataRequest(type: Int, storeId: String) =
        fetchExApSettingsData(type, storeId)

    suspend fun courseOfMemberListRequest(memberId: String, courseType: Int) =
        fetchCourseOfMemberList(memberId, courseType)

    suspend fun coachOfCourseListRequest(memberCourseId: String) =
        fetchCoachOfCourseList(memberCourseId)

    suspend fun checkUnavailableDateRequest(memberCourseId: String, memberId: String) =
        fetchUnavailableDate(memberCourseId, memberId)

    suspend fun checkUnavailableTimeRequest(memberId: String, instructorId: String, localDate: String) =
        fetchUnavailableTime(memberId, instructorId, localDate)

    /**
     * A null instructorId and a null courseId both become empty strings here, so
     * fetchCoachLessonCalendarOverview only ever receives non-null values.
     */
    suspend fun calendarOverviewRequest(
        instructorId: String?,
        startTime: String,
        endTime: String,
        courseType: Int,
        courseId: String?
    ) = fetchCoachLessonCalendarOverview(instructorId ?: "", startTime, endTime, courseType, courseId ?: "")

    /**
     * The request object is passed through whole, not split into fields.
     */
    suspend fun check1NLessonJoinListRequest(req: ReqCoachCalendar) = check1NLessonJoinListData(req)

    suspend fun submitReserveWithMemberRequest(req: ReqInsteadReserveLesson1N) =
        submitReserveWithMemberApi(req)
}
