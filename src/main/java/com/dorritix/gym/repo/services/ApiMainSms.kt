/*
 * Declares the Retrofit suspend endpoints for group SMS messages: listing, detail, draft saving,
 * approval, deletion, recipients, counts and member selection. Each call returns an ApiResponse
 * that wraps the parsed payload. Many parameters default to values read from CSLocalRepo. Kotlin
 * evaluates those defaults on every call, so store, user and role follow the current session
 * unless the caller passes its own values.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.mine.sms.MainGroupSmsDetailedBean
import com.dorritix.gym.bean.porder.MainGroupSmsAddressee
import com.dorritix.gym.bean.porder.SelectMemberGroupSms
import com.dorritix.gym.bean.req.ReqExApproveSettingsData
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsList
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity
import com.dorritix.gym.repo.local.CSLocalRepo

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiMainSms {
    /**
     * Sends the arguments as a form-encoded body, and adds the three TOLS_ headers with 45000
     * each. userRole checks owner before manager, so an account for which both checks are true
     * sends "2". A manager only sends "1", and anyone else sends "0". page goes out as text, while
     * size defaults to the integer 20.
     */
    @FormUrlEncoded
    @Headers("TOLS_CONN: 45000", "TOLS_READ: 45000", "TOLS_WRITE: 45000")
    @POST("message/getMessageList")
    suspend fun getAccountMessageList(
        @Field("userId") accountId: String = CSLocalRepo.userIdBusi(),
        @Field("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Field("messageType") messageType: String,
        @Field("state") state: String,
        @Field("userRole") userRole: String = if (CSLocalRepo.isLevelOwner()) "2" else if (CSLocalRepo.isLevelManage()) "1" else "0",  //账户角色（2老板 1店长 0员工）
        @Field("functionType") functionType: String = CSLocalRepo.functionType().toString(),
        @Field("serachContent") serachContent: String,
        @Field("page") page: String,
        @Field("size") psz: Int = 20,
    ): ApiResponse<ArrayList<MineWorkGroupSmsBean>>

    /**
     * Fetches a single message by messageId, scoped to the current store unless storeId is passed.
     */
    @GET("message/getMessageDetail")
    suspend fun getAccountMessageListDetail(
        @Query("messageId") messageId: String,
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
    ): ApiResponse<MineWorkGroupSmsBean>

    /**
     * The MineWorkGroupSmsList argument becomes the whole request body through the configured
     * converter.
     */
    @POST("message/sendApproval")
    suspend fun getSendApproval(
        @Body settingsRequest: MineWorkGroupSmsList
    ): ApiResponse<MineWorkGroupSmsBean>

    /**
     * Carries the same three TOLS_ headers as the message list, and echoes the saved draft back as
     * MainGroupSmsBean.
     */
    @POST("message/saveDraftMessage")
    @Headers("TOLS_CONN: 45000", "TOLS_READ: 45000", "TOLS_WRITE: 45000")
    suspend fun getAccountMessageDraftMessage(
        @Body settingsRequest: MainGroupSmsBean
    ): ApiResponse<MainGroupSmsBean>

    /**
     * Deletion is a GET with messageId in the query string, and the payload is typed
     * SelectMemberGroupSms.
     */
    @GET("message/deleteMessage")
    suspend fun getAccountMessageListDelete(
        @Query("messageId") messageId: String,
    ): ApiResponse<SelectMemberGroupSms>


    @FormUrlEncoded
    @POST("message/getAccountDetail")
    suspend fun getAccountStoreDetail(
        @Field("accountId") accountId: String,
    ): ApiResponse<ArrayList<MainGroupSmsDetailedBean>>

    @FormUrlEncoded
    @POST("message/getAccountByStoreId")
    suspend fun getAccountStoreId(
        @Field("storeId") storeId: String,
    ): ApiResponse<MainGroupSmsBean>

    /**
     * state defaults to null, and Retrofit drops a null field from the form body, so by default
     * the request carries only messageId and storeId.
     */
    @FormUrlEncoded
    @POST("message/getMessageMemberList")
    suspend fun getAccountMessageListAddressee(
        @Field("messageId") messageId: String,
        @Field("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Field("state") state: String? = null,
    ): ApiResponse<ArrayList<MainGroupSmsAddressee>>

    @POST("configure/getUserPendHandleListNew")
    suspend fun getUserPendHandleListNew(
        @Body settings: ReqExApproveSettingsData
    ): ApiResponse<ArrayList<MineWorkGroupSmsBean>>

    /**
     * The count is keyed by store, while getMessageCountInfo below is keyed by club. Both decode
     * into MainGroupSmsBean.
     */
    @FormUrlEncoded
    @POST("message/getMessageCount")
    suspend fun getMessageCount(
        @Field("storeId") storeId: String = CSLocalRepo.curStoreId(),
    ): ApiResponse<MainGroupSmsBean>

    @FormUrlEncoded
    @POST("message/getMessageInfo")
    suspend fun getMessageCountInfo(
        @Field("clubId") clubId: String = CSLocalRepo.clubId(),
    ): ApiResponse<MainGroupSmsBean>

    /**
     * Uses the same role mapping and TOLS_ headers as getAccountMessageList. Both layer bounds are
     * passed as strings. The result is a List of SmsMemsEntity rather than an ArrayList.
     */
    @FormUrlEncoded
    @Headers("TOLS_CONN: 45000", "TOLS_READ: 45000", "TOLS_WRITE: 45000")
    @POST("message/getChooseMemberList")
    suspend fun getSelectMember(
        @Field("userId") accountId: String = CSLocalRepo.userIdBusi(),
        @Field("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Field("state") state: String,
        @Field("userRole") userRole: String = if (CSLocalRepo.isLevelOwner()) "2" else if (CSLocalRepo.isLevelManage()) "1" else "0",
        @Field("maxLayerCount") maxLayerCount: String,
        @Field("minLayerCount") minLayerCount: String,
        @Field("serachContent") serachContent: String,
    ): ApiResponse<List<SmsMemsEntity>>

}
