/*
 * Declares the Retrofit endpoints used when staff book lessons on a member's behalf. They cover
 * listing a member's courses and the coaches for a course, looking up dates and times that cannot
 * be booked, adding members to one-to-many classes and putting members back into the resource
 * pool. Each call is a suspend function whose result is wrapped in ApiResponse. Parameters that
 * default to CSLocalRepo.curStoreId() or CSLocalRepo.dataScope() are evaluated by Kotlin on every
 * call that omits them, so a request uses the store current at that moment. The private, queued
 * and one-to-many submit calls all post the same ReqInsteadReserveLesson type and differ only by
 * path.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.MemberRemoveResPool
import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.bean.req.ReqDatePeriodHasReserve1NLesson
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson
import com.dorritix.gym.bean.req.ReqInsteadReserveLesson1N
import com.dorritix.gym.bean.req.ReqSearchCourseMember
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.CoachLessonCalendarOverviewBean
import com.dorritix.gym.bean.work.IRLSUnavailableDate
import com.dorritix.gym.bean.work.IRLSUnavailableTime
import com.dorritix.gym.bean.work.MWDialogBtmClassListBean
import com.dorritix.gym.bean.work.MWDialogBtmCoachListBean
import com.dorritix.gym.bean.work.MWInsteadSelectMemberBean
import com.dorritix.gym.repo.local.CSLocalRepo

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit generates the implementation at runtime. For suspend functions with a body return type,
 * a non-2xx status is thrown as an exception instead of being returned as an ApiResponse, so
 * callers must catch failures as well as inspect the wrapper.
 */
interface ApiWorkCoach {


    /**
     * 代约课 $ 预约课 教练列表
     */
    @GET("storeProduct/instructor/list")
    suspend fun insteadReserveCourseCoachList(
        @Query("memberCourseId") courseId: String,
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId()
    ): ApiResponse<List<MWDialogBtmCoachListBean>>


    /**
     * 代约课 $ 预约课 会员不可用日期
     */
    @GET("storeProduct/usedDays")
    suspend fun insteadReserveCourseUnavailableDate(
        @Query("memberCourseId") courseId: String,
        @Query("memberId") memberId: String
    ): ApiResponse<List<IRLSUnavailableDate>>


    /**
     * 代约课 $ 预约课 不可用时间 [当天]
     */
    @GET("storeProduct/unUsedTime")
    suspend fun insteadReserveCourseUnavailableTime(
        @Query("memberId") memberId: String,
        @Query("instructorId") instructorId: String,
        @Query("localDate") localDate: String,
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId()
    ): ApiResponse<List<IRLSUnavailableTime>>


    /**
     * 会员课程列表
     */
    @GET("storeProduct/memberCourse/list")
    suspend fun insteadReserveMemberList(
        @Query("memberId") memberId: String,
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("dataScope") dataScope: Int = CSLocalRepo.dataScope(),
        @Query("courseType") courseType: Int = 2
    ): ApiResponse<List<MWDialogBtmClassListBean>>


    /**
     * Posts the whole ReqSearchCourseMember object as the request body, using the converter
     * configured on the Retrofit instance, and returns the matching members to choose from. No
     * store id is added here, so any scoping has to travel inside the request object.
     */
    @POST("member/searchCourseMember")
    suspend fun serChCourseMember(@Body b: ReqSearchCourseMember): ApiResponse<List<MWInsteadSelectMemberBean>>

    /**
     * 代约课 预约课 提交
     */
    @POST("storeProduct/privateCourse/create")
    suspend fun submitInsteadReserveLesson(@Body req: ReqInsteadReserveLesson): ApiResponse<Any?>

    /**
     * 代约课 排队课 提交
     */
    @POST("storeProduct/checkGcourse4Queue")
    suspend fun submitInsteadQueue(@Body req: ReqInsteadReserveLesson): ApiResponse<Any?>



    /**
     *1v n 添加学员
     */
    @POST("storeProduct/manyPeople/addMember")
    suspend fun submitInstead1NCourseJoinMember(@Body b: ReqInsteadReserveLesson1N): ApiResponse<Any?>

    /**
     *1v 多 代约课 提交
     */
    @POST("storeProduct/manyPeople/create")
    suspend fun submitInstead1NCourse(@Body req: ReqInsteadReserveLesson): ApiResponse<Any?>



    /**
     * 流失会员放回资源
     */
    @POST("member/yjUpMemUser")
    suspend fun removeResPoolWithSwimlsn(@Body b: MemberRemoveResPool): ApiResponse<Any?>


    /**
     * 私有会员放回资源
     */
    @POST("member/sjUpMemUser")
    suspend fun removeResPool(@Body b: MemberRemoveResPool): ApiResponse<Any?>


    /**
     *1V多课程会员约课校验
     */
    @POST("storeProduct/getManyPeopleCourseList")
    suspend fun check1NLessonJoinList(@Body b: ReqCoachCalendar): ApiResponse<List<CoachCalendarListBean>>


    /**
     * Takes a date-period request and returns calendar overview entries. check1NLessonJoinList
     * above instead posts a ReqCoachCalendar and returns individual lessons; the two use different
     * request and result types, so they are not interchangeable.
     */
    @POST("storeProduct/manyPeople/getManyCourseSchedule")
    suspend fun checkReserveLesson1NCalendarData(@Body b: ReqDatePeriodHasReserve1NLesson): ApiResponse<List<CoachLessonCalendarOverviewBean>>

}
