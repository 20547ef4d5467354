/*
 * Declares the Retrofit endpoints for member work: lookup lists for sources and labels, creating
 * and editing prospective members, several member lists and the open pool, claiming a member from
 * that pool, member detail data, follow-up records, entry records, course packages and card
 * checks. Requests use three styles: query strings for GET, a serialized object for @Body posts,
 * and named fields for @FormUrlEncoded posts. Defaults such as CSLocalRepo.curStoreId() and
 * CSLocalRepo.clubId() are evaluated on every call that omits them. maybeCreate and
 * updateMemberInfo post the same CreateMaybeMember type; the first returns MDBasicInfo and the
 * second an untyped result.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.member.CreateMemberBean
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.member.MDFollowUpBean
import com.dorritix.gym.bean.member.MDInstoreRecordListBean
import com.dorritix.gym.bean.member.MemberDetailBaseBean
import com.dorritix.gym.bean.req.CreateMaybeMember
import com.dorritix.gym.bean.req.MemberFollowUpCreate
import com.dorritix.gym.bean.req.MemberFollowUpRecord
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.bean.req.MemberRecoveryDays
import com.dorritix.gym.bean.req.MemberRemoveResPool
import com.dorritix.gym.bean.req.ReqMemberDetailCompletedLesson
import com.dorritix.gym.bean.req.ReqMemberDetailLessonOverview
import com.dorritix.gym.bean.req.ReqResPool
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.MDLessonOverviewCoach
import com.dorritix.gym.bean.work.MaybeMemberLabel
import com.dorritix.gym.bean.work.MaybeMemberOrigin
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.bean.work.MemberResPoolBean
import com.dorritix.gym.bean.work.userquer.FmMQWorkUserListBean
import com.dorritix.gym.bean.work.userquer.MQWorkFilterMenuBean
import com.dorritix.gym.repo.local.CSLocalRepo

import java.util.ArrayList
import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 会员相关业务接口
 */
interface ApiWorkMember {


    /**
     *全部来源列表
     */
    @GET("member/getAllSource")
    suspend fun maybeOrigin(): ApiResponse<List<MaybeMemberOrigin>>


    /**
     *全部标签
     */
    @GET("member/getAllLabel")
    suspend fun maybeMemberLabel(
        @Query("clubId") clubId: String = CSLocalRepo.clubId()
    ): ApiResponse<List<MaybeMemberLabel>>

    /**
     *新建潜在会员
     */
    @POST("member/addNewMember")
    suspend fun maybeCreate(@Body b: CreateMaybeMember): ApiResponse<MDBasicInfo>


    /**
     *查询部门等级列表
     */
    @GET("user/getInstrByFuncType")
    suspend fun memberManageFilterCoachList(
        @QueryMap map: HashMap<String, String>
    ): ApiResponse<List<MberManagerClubLevelListBean>>

    /**
     *巡教跟管列表
     */
    @POST("member/memberSearch")
    suspend fun memberManageList(@Body b: MemberManageList): ApiResponse<ArrayList<MemberManagerFmListBean>>


    /**
     *今日会员列表
     */
    @POST("member/todayToStoreMemberList")
    suspend fun todayInStoreMemberList(@Body b: MemberManageList): ApiResponse<List<MemberManagerFmListBean>>



    /**
     *查询公海
     */
    @POST("member/searchOpenSeaMember")
    suspend fun resPool(@Body b: ReqResPool): ApiResponse<List<MemberResPoolBean>>



    /**
     *巡教跟管列表
     */
    @Headers(
        "TOLS_CONN: 60000",
        "TOLS_READ: 60000",
        "TOLS_WRITE: 60000",
    )
    /**
     * Only this method carries fixed headers, and Retrofit attaches all three, with the same
     * values, to every call of it. Its doc text matches memberManageList, but this method posts an
     * MQWorkFilterMenuBean to member/queryMemberLayer and returns FmMQWorkUserListBean rows, so
     * the two are separate queries.
     */
    @POST("member/queryMemberLayer")
    suspend fun memberQueryList(@Body b: MQWorkFilterMenuBean): ApiResponse<List<FmMQWorkUserListBean>>


    /**
     * 回收天数
     */
    @FormUrlEncoded
    @POST("member/getMemberRecoveryDays")
    suspend fun getMemberRecoveryDays(
        @Field("memberId") memberId: String,
        @Field("type") type: String,
        @Field("storeId") storeId: String = CSLocalRepo.curStoreId()
    ): ApiResponse<MemberRecoveryDays?>


    /**
     *从公海领入会员
     */
    @POST("member/hjUpMemUser")
    suspend fun removeMemberResPool(@Body b: MemberRemoveResPool): ApiResponse<Any>

    @FormUrlEncoded
    @POST("member/getMemberMobileByOtherStore")
    suspend fun checkMobile(@Field("mobile") mobile: String): ApiResponse<CreateMemberBean?>


    /**
     *会员详情 基本信息
     */
    @GET("member/getMemberInfo")
    suspend fun memberDetail(@Query("storeMemberId") memberIdBusi: String): ApiResponse<MemberDetailBaseBean>

    /**
     *会员详情 课程信息
     */
    @POST("member/getUserCourseList")
    suspend fun memberLessonOverview(@Body b: ReqMemberDetailLessonOverview): ApiResponse<MutableList<MDLessonOverviewCoach>>


    /**
     *会员详情 已完成课程列表
     */
    @POST("storeProduct/getMemCourseList")
    suspend fun memberWorkoutCompletedLessson(@Body b: ReqMemberDetailCompletedLesson): ApiResponse<MutableList<CoachCalendarListBean>>


    /**
     *会员详情 更新会员备注
     */
    @GET("member/upMemberRemark")
    suspend fun updateMemberRemark(
        @Query("memberId") memberId: String?,
        @Query("remark") remark: String
    ): ApiResponse<Any?>


    /**
     * 会员跟进记录 新建
     */
    @POST("memberContact/insertOrUp")
    suspend fun memberFollowUpCreate(@Body b: MemberFollowUpCreate): ApiResponse<Any?>

    /**
     * 会员跟进记录 列表
     */
    @POST("memberContact/getContactList")
    suspend fun memberFollowUpList(@Body b: MemberFollowUpRecord): ApiResponse<ArrayList<MDFollowUpBean>>

    /**
     *编辑会员
     */
    @POST("member/upMember")
    suspend fun updateMemberInfo(@Body b: CreateMaybeMember): ApiResponse<Any?>


    /**
     *会员详情入场记录
     */
    @GET("member/updateMemberMdmissionRecord")
    suspend fun memberInstoreRecordList(
        @Query("memberId") memberId: String?,
        @Query("searchType") searchType: String? = null,
        @Query("startTime") startTime: String? = null,
        @Query("EndTime") endTime: String? = null,
        @Query("page") page: Int,
        @Query("storeId") storeId: String?,
        @Query("size") pageSize: Int = 20
    ): ApiResponse<List<MDInstoreRecordListBean>>


    /**
     *课包信息
     */
    @GET("coursePackage/getCoursePackByMemberId")
    suspend fun memberLessonOverviewPack(
        @Query("memberId") memberId: String? = null,
        @Query("type") type: Int? = null,
        @Query("storeId") storeId: String? = CSLocalRepo.curStoreId()
    ): ApiResponse<MutableList<MDLessonOverviewCoach>>

    @GET("storeProduct/validMemberCard")
    suspend fun checkMemberCardAvailable(
        @Query("memberId") memberId: String?,
        @Query("storeId") storeId: String?,
        @Query("courseType") courseType: Int
    ): ApiResponse<Boolean>
}
