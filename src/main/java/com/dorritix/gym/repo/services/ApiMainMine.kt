/*
 * Declares the Retrofit endpoints for the coach's own profile area: binding to a club with an
 * invitation code, listing bound clubs, coach labels and details, profile edits, and push-message
 * switches. The way data is sent depends on the endpoint: query strings, form-encoded fields or
 * serialized request bodies. Where defaults exist, they read club and user ids from CSLocalRepo at
 * call time.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.club.ClubBindBean
import com.dorritix.gym.bean.club.ClubBindChangeBean
import com.dorritix.gym.bean.mine.ClubDetailCoachInfoBean
import com.dorritix.gym.bean.mine.PushMsgSwitcherData
import com.dorritix.gym.bean.req.ReqClubCoachBasicInfoEdit
import com.dorritix.gym.bean.req.ReqClubDetailCoachInfoEdit
import com.dorritix.gym.bean.req.ReqSysPushSwitcherUpdate
import com.dorritix.gym.bean.work.MaybeMemberLabel
import com.dorritix.gym.repo.local.CSLocalRepo
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiMainMine {

    // 教练 开放/绑定健身房
    @GET("login/codeBindUser")
    suspend fun clubBind(
        @Query("businessId") userId: String,
        @Query("invitationCode") inviteCode: String
    ): ApiResponse<ClubBindBean>

    /**
     * 获取绑定的俱乐部列表
     */
    @GET("club/getUserClubList")
    @Headers("cs-ignore-common-appid:true")
    suspend fun clubs(@Query("businessId") userIdPlat: String):
            ApiResponse<java.util.ArrayList<ClubBindChangeBean>>

    // 教练 获取标签类型
    @GET("business/getCoachLabelList")
    suspend fun coachLabels(@Query("clubId") clubId: String = CSLocalRepo.clubId()):
            ApiResponse<List<MaybeMemberLabel>>

    // 教练 获取个人信息
    @POST("business/getInstructorInfoByUserId")
    @FormUrlEncoded
    suspend fun clubDetailCoachInfo(
        @Field("clubId") clubId: String = CSLocalRepo.clubId(),
        @Field("userId") userId: String = CSLocalRepo.userIdBusi()
    ): ApiResponse<ClubDetailCoachInfoBean>


    // 编辑教练信息
    @POST("business/updInstructorById")
    suspend fun clubDetailCoachInfoEdit(@Body body: ReqClubDetailCoachInfoEdit): ApiResponse<Any>


    // 编辑教练信息
    @POST("business/updSaasUserByIconToNickName")
    suspend fun profileEdit(@Body body: ReqClubCoachBasicInfoEdit): ApiResponse<Any?>


    // 获取推送消息列表bean
    @POST("message/getMessageByUserId")
    @FormUrlEncoded
    suspend fun pushMsgSwitcherData(@Field("userId") userId: String = CSLocalRepo.userIdPlatform()): ApiResponse<List<PushMsgSwitcherData>>

    // 设置推送消息列表bean
    @POST("message/updMessageStatusById")
    suspend fun pushMsgSwitcherJson(@Body body: ReqSysPushSwitcherUpdate): ApiResponse<Any>
}
