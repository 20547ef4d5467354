/*
 * Declares Retrofit endpoints for member follow-up work: follow-up record lists, store-visit
 * detail lists, today's follow-up and store-visit overviews, and pending follow-up counts with
 * their detail lists. Record lists for the membership, coach and swim-coach sides share the
 * ReqMshipFollowRecordList and MDFollowUpBean types and differ only by path, so the caller picks
 * the method by staff role. Every method is a suspend call returning its payload in ApiResponse.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.member.MDFollowUpBean
import com.dorritix.gym.bean.req.ReqFollowUpPersonOvDetailList
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.req.ReqMshipFollowRecordList
import com.dorritix.gym.bean.req.ReqMshipInviteStoreRecordList
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.bean.work.fu.FUTodayInviteStoreOv
import com.dorritix.gym.bean.work.fu.FUTodayOverview
import com.dorritix.gym.bean.work.fu.WorkFollowUpPersonSortRemoteDataBean
import com.dorritix.gym.repo.local.CSLocalRepo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * functionType takes one of the single-role flags listed on followUpPersonOv, which match
 * CSFuncType.typeFlag; for example, CSFuncType.SWIM_COACH.typeFlag gives 32. clubId, storeId and
 * userId default to CSLocalRepo values read at each call.
 */
interface ApiFollowUp {

    /**
     * 跟进记录(根据跟进类型)
     */
    @POST("memberContact/hjContactList")
    suspend fun followUpRecordList(@Body req: ReqMshipFollowRecordList) :
            ApiResponse<List<MDFollowUpBean>>

    /**
     * 根据跟进类型，获取到访门店的详细列表
     */
    @POST("memberContact/hjToStore")
    suspend fun invite2StoreDetailList(@Body req: ReqMshipInviteStoreRecordList) :
            ApiResponse<MutableList<MDFollowUpBean>>;

    /**
     * 今日跟进总览
     */
    @POST("memberContact/getInviteInfo")
    suspend fun todayFUOverview(@Body req: ReqFollowUpTodayOv) :
            ApiResponse<FUTodayOverview>;

    /**
     * 点击详情列表(待跟进)
     */
    @POST("memberContact/queryContactMember")
    suspend fun followUpPersonOvDetail(@Body req: ReqFollowUpPersonOvDetailList) :
            ApiResponse<List<MemberManagerFmListBean>>;

    /**
     * 今日跟进到访门店
     */
    @POST("memberContact/getToStoreInfo")
    suspend fun todayFUInvite2Store(@Body req: ReqFollowUpTodayOv) :
            ApiResponse<FUTodayInviteStoreOv>;

    /**
     * 待跟进人数
     *
     * 1会籍,2私教,32游泳教练，4团操
     */
    @GET("memberContact/contactThrong")
    suspend fun followUpPersonOv(
        @Query("clubId") clubId: String = CSLocalRepo.clubId(),
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("userId") userId: String = CSLocalRepo.userIdBusi(),
        @Query("functionType") functionType : Int
    ) :
            ApiResponse<WorkFollowUpPersonSortRemoteDataBean>;

    /**
     * 跟进记录(根据跟进类型) 私教侧
     */
    @POST("memberContact/sjContactList")
    suspend fun followUpRecordListWithCoach(@Body req: ReqMshipFollowRecordList) :
            ApiResponse<List<MDFollowUpBean>>

    /**
     * 跟进记录(根据跟进类型) 泳教侧
     */
    @POST("memberContact/yjContactList")
    suspend fun followUpRecordListWithSwimCoach(@Body req: ReqMshipFollowRecordList) :
            ApiResponse<List<MDFollowUpBean>>
}
