/*
 * Each function returns a suspend lambda that wraps one request of this package. Every run of a
 * block builds a fresh request or calls the function again, so the same block can be invoked more
 * than once. Some blocks construct a request object and call load(), while others call a suspend
 * function directly. A null instructorId is handled two ways. groupLessonCalendarOvBlock and
 * groupLessonReservedListBlock send it as an empty string. calendarOverviewBlock and
 * reservedCoachLessonCountBlock pass it on still nullable.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.common.BusiLessonSettings
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.bean.work.CalendarCoachLessonCountBean
import com.dorritix.gym.bean.work.CalendarCoachMultilsnReservedListBean
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.CoachLessonCalendarOverviewBean
import com.dorritix.gym.bean.work.GroupLessonPlanDetailReservedMemberListBean
import com.dorritix.gym.bean.work.GroupLessonPlanListBean

/**
 * The blocks LessonCalendarPresenter hands to api(...): each one defers the matching request of
 * this package until api invokes it.
 */
fun lessonListBlock(type: Int, req: ReqCoachCalendar): suspend () -> ApiResponse<List<CoachCalendarListBean>> =
    { LessonListRequest(type, req).load() }

/**
 * instructorId reaches CalendarOverviewRequest still nullable, unlike groupLessonCalendarOvBlock,
 * which maps null to an empty string.
 */
fun calendarOverviewBlock(
    instructorId: String?,
    startTime: String,
    endTime: String,
    courseType: Int
): suspend () -> ApiResponse<List<CoachLessonCalendarOverviewBean>> =
    { CalendarOverviewRequest(instructorId, startTime, endTime, courseType).load() }

/**
 * The edit-time and manager-confirm blocks return ApiResponse<Any>, while the cancel and remind
 * blocks return ApiResponse<Any?>, so the body's nullability differs between them.
 */
fun opReserveEditTimeBlock(reservedId: String, targetTime: String): suspend () -> ApiResponse<Any> =
    { opReserveEditTimeRequest(reservedId, targetTime) }

fun opReservedCancelBlock(reservedId: String): suspend () -> ApiResponse<Any?> =
    { opReservedCancelRequest(reservedId) }

/**
 * This block takes a reservedId, whereas the multi-person remind and confirm blocks take a
 * manyPeopleCourseId.
 */
fun opReservedMultiLessonCancelBlock(reservedId: String): suspend () -> ApiResponse<Any?> =
    { opReservedMultiLessonCancelRequest(reservedId) }

fun remindMemberMoreConfirmBlock(manyPeopleCourseId: String): suspend () -> ApiResponse<Any?> =
    { remindMemberMoreConfirmRequest(manyPeopleCourseId) }

/**
 * This block is keyed by scheduleId, unlike remindMemberConfirmBlock, which takes a reservedId.
 */
fun groupRemindMemberConfirmBlock(scheduleId: String): suspend () -> ApiResponse<Any?> =
    { GroupRemindMemberConfirmRequest(scheduleId).load() }

fun remindMemberConfirmBlock(reservedId: String): suspend () -> ApiResponse<Any?> =
    { remindMemberConfirmRequest(reservedId) }

/**
 * A null instructorId is sent as an empty string.
 */
fun groupLessonCalendarOvBlock(
    instructorId: String?,
    startTime: String,
    endTime: String
): suspend () -> ApiResponse<List<CoachLessonCalendarOverviewBean>> =
    { GroupLessonCalendarOverviewRequest(instructorId ?: "", startTime, endTime).load() }

/**
 * instructorId gets the same null-to-empty mapping as in groupLessonCalendarOvBlock, and targetDay
 * passes through unchanged.
 */
fun groupLessonReservedListBlock(
    instructorId: String?,
    targetDay: String
): suspend () -> ApiResponse<List<GroupLessonPlanListBean>> =
    { GroupLessonReservedListRequest(instructorId ?: "", targetDay).load() }

fun busiLessonSettingsBlock(): suspend () -> ApiResponse<BusiLessonSettings> =
    { BusiLessonSettingsRequest().load() }

/**
 * readNum goes to the check-in request as given, with no range check here.
 */
fun groupLessonCheckInBlock(lessonId: String, readNum: Int): suspend () -> ApiResponse<Any?> =
    { GroupLessonCheckInRequest(lessonId, readNum).load() }

fun groupLessonReservedMemberListBlock(id: String): suspend () -> ApiResponse<List<GroupLessonPlanDetailReservedMemberListBean>> =
    { GroupLessonReservedMemberListRequest(id).load() }

fun reservedCoachLessonCountBlock(instructorId: String?, courseType: Int): suspend () -> ApiResponse<CalendarCoachLessonCountBean> =
    { reservedCoachLessonCount(instructorId, courseType) }

fun managerConfirmMoreLessonBlock(manyPeopleCourseId: String): suspend () -> ApiResponse<Any> =
    { managerConfirmMoreLessonRequest(manyPeopleCourseId) }

fun managerConfirmLessonBlock(reserveId: String): suspend () -> ApiResponse<Any> =
    { managerConfirmLessonRequest(reserveId) }

fun multilsnReservedListBlock(manyPeopleCourseId: String): suspend () -> ApiResponse<List<CalendarCoachMultilsnReservedListBean>> =
    { multilsnReservedListRequest(manyPeopleCourseId) }

/**
 * remarks may be null and is forwarded as is.
 */
fun manCancelBlock(id: String, remarks: String?): suspend () -> ApiResponse<Any> =
    { manCancelRequest(id, remarks) }

fun saasClubSettingsBlock(clubId: String): suspend () -> ApiResponse<List<ClubSettingBean>> =
    { saasClubSettings(clubId) }

/**
 * dataStr is forwarded unchanged, and the response body is a String.
 */
fun saasClubQrCodeBlock(dataStr: String): suspend () -> ApiResponse<String> =
    { saasClubQrCode(dataStr) }

/**
 * This has the same shape as saasClubQrCodeBlock but calls saasTkClubQrCode.
 */
fun saasTkClubQrCodeBlock(dataStr: String): suspend () -> ApiResponse<String> =
    { saasTkClubQrCode(dataStr) }
