/*
 * Declares the Retrofit endpoints behind the coach booking calendar: date overviews and lesson
 * counts, private lessons split by state, group lesson lists and check-in, schedule confirmation,
 * cancellation, time changes and member reminders. Every method is a suspend function that makes
 * one HTTP request against a path relative to the Retrofit base URL and returns the payload inside
 * ApiResponse. Where clubId or storeId have defaults, Kotlin evaluates CSLocalRepo.clubId() and
 * curStoreId() at each call. A request therefore follows the store selected at that moment unless
 * the caller passes values.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.bean.req.ReqCoachReservedLessonCount
import com.dorritix.gym.bean.req.ReqDatePeriodHasReservedLesson
import com.dorritix.gym.bean.req.ReqGroupLessonCalendar
import com.dorritix.gym.bean.work.CalendarCoachLessonCountBean
import com.dorritix.gym.bean.work.CalendarCoachMultilsnReservedListBean
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.CoachLessonCalendarOverviewBean
import com.dorritix.gym.bean.work.GroupLessonPlanDetailReservedMemberListBean
import com.dorritix.gym.bean.work.GroupLessonPlanListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiCalendar {

    /**
     * 约课日历总览
     */
    @GET("storeProduct/getScheduleDate")
    suspend fun groupLessonCalendarOverview(
        @Query("clubId") clubId : String = CSLocalRepo.clubId(),
        @Query("storeId") storeId : String = CSLocalRepo.curStoreId(),
        @Query("instructorId") instructorId : String,
        @Query("startTime") startTime : String,
        @Query("endTime") endTime : String
    ) : ApiResponse<List<CoachLessonCalendarOverviewBean>>

    /**
     * 教练关联的所有课程总数
     */
    @POST("storeProduct/listAllCount")
    suspend fun reservedLessonCount(@Body req : ReqCoachReservedLessonCount)
            : ApiResponse<CalendarCoachLessonCountBean>

    /**
     * 待上课-日期汇总
     */
    @POST("storeProduct/getPrivateWait")
    suspend fun need2ClassCalendarData(@Body req : ReqDatePeriodHasReservedLesson)
            : ApiResponse<List<CoachLessonCalendarOverviewBean>>

    /**
     * 团课（教练-日历）
     */
    @GET("storeProduct/getGroupCourseList")
    suspend fun groupLessonList(
        @Query("clubId") clubId : String = CSLocalRepo.clubId(),
        @Query("storeId") storeId : String = CSLocalRepo.curStoreId(),
        @Query("instructorId") instructorId : String,
        @Query("startTime") startTime : String,
        @Query("endTime") endTime : String
    ) : ApiResponse<List<GroupLessonPlanListBean>>

    /**
     * 教练-约课日历侧-团课上课签到
     */
    @GET("storeProduct/groupCountJoin")
    suspend fun groupLessonCheckIn(
        @Query("groupCourseId") groupCourseId : String,
        @Query("joinNum") joinNum : Int
    ) : ApiResponse<Any>

    /**
     * 提醒会员确认排课
     * 团课
     */
    @FormUrlEncoded
    @POST("storeProduct/groupCourseRemindMember")
    suspend fun groupRemindMemberConfrim(@Field("scheduleId") scheduleId : String)
            : ApiResponse<Any>

    /**
     * 团课,预约详情
     */
    @POST("storeProduct/groupCourseEnterList")
    suspend fun groupLessonReservedDetail(@Body req: ReqGroupLessonCalendar) :
            ApiResponse<List<GroupLessonPlanDetailReservedMemberListBean>>

    /**
     * 私教-分时上课
     *
     */
    @POST("storeProduct/privateCourseEnterList")
    suspend fun coachNeed2Class(@Body req : ReqCoachCalendar)
            : ApiResponse<List<CoachCalendarListBean>>

    /**
     * 待确认排课
     */
    @POST("storeProduct/courseConfirm")
    suspend fun coachNeedConfirm(@Body req : ReqCoachCalendar)
            : ApiResponse<List<CoachCalendarListBean>>

    /**
     * 已结束课程
     */
    @POST("storeProduct/courseFinish")
    suspend fun coachCompleted(@Body req : ReqCoachCalendar)
            : ApiResponse<List<CoachCalendarListBean>>

    /**
     * 教练-团课取消
     */
    @GET("storeProduct/manyPeopleCourseCancel")
    suspend fun lessonReserveMultiCourseCancel(@Query("manyPeopleCourseId") manyPeopleCourseId : String)
            : ApiResponse<Any>

    /**
     * 教练-团课确认排课
     */
    @GET("storeProduct/manyPeopleConfirm")
    suspend fun managerConfirmMoreLesson(@Query("manyPeopleCourseId") manyPeopleCourseId : String)
            : ApiResponse<Any>

    /**
     * 私教确认排课
     */
    @GET("storeProduct/confirm/privateCourse")
    suspend fun managerConfirmLesson(@Query("id") reverseId : String)
            : ApiResponse<Any>

    /**
     * 私教预约取消
     */
    @GET("storeProduct/cancelReserve")
    suspend fun lessonReserveCancel(@Query("subscribeId") subscribeId : String)
            : ApiResponse<Any>

    /**
     * 私教预约修改
     */
    @GET("storeProduct/updateReserveTime")
    suspend fun lessonReserveEdit(
        @Query("subscribeId") subscribeId : String,
        @Query("startTime") targetTiem : String
    ) : ApiResponse<Any>

    /**
     * 管理者取消排课
     */
    @GET("storeProduct/managerCancel")
    suspend fun manCancel(@Query("id") id : String, @Query("remarks") remarks : String? = null)
            : ApiResponse<Any>

    /**
     * 提醒会员确认排课
     */
    @GET("storeProduct/remindMember")
    suspend fun remindMemberConfrim(@Query("id") subscribeId : String)
            : ApiResponse<Any>

    /**
     * 提醒会员确认排课
     * 团课
     */
    @GET("storeProduct/manyPeopleRemindMember")
    suspend fun remindMemberMoreConfrim(@Query("manyPeopleCourseId") manyPeopleCourseId : String)
            : ApiResponse<Any>

    /**
     * 团课-上课会员名单
     */
    @GET("storeProduct/manyPeopleCourseMemberList")
    suspend fun multilsnReservedList(@Query("manyPeopleCourseId") manyPeopleCourseId : String)
            : ApiResponse<List<CalendarCoachMultilsnReservedListBean>>

}
