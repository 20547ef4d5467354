/*
 * Declares the Retrofit endpoints behind the data and performance screens. They cover achievement
 * figures (sold, consumed and refunded lessons and cards, payment receipts and sales rankings),
 * business and member-analysis overviews, personal and store performance, and member
 * body-measurement and workout records. Each suspend call is carried out by a Retrofit-generated
 * implementation and returns its payload wrapped in ApiResponse. POST endpoints send one request
 * object as the body. GET endpoints build a query string whose club and store ids default to the
 * values currently held in CSLocalRepo.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.DataStaffDetailEnableLessonListBean
import com.dorritix.gym.bean.data.MainDataMASRemoteBean
import com.dorritix.gym.bean.data.MainDataOPRemoteDataBean
import com.dorritix.gym.bean.data.MainDataOpEnableLesson
import com.dorritix.gym.bean.data.MainDataOpOther
import com.dorritix.gym.bean.data.MainDataOpReceived
import com.dorritix.gym.bean.data.MainDataOpReceivedOv
import com.dorritix.gym.bean.data.MainDataOpRefund
import com.dorritix.gym.bean.data.MainDataOpSellCard
import com.dorritix.gym.bean.data.MainDataOpSellLesson
import com.dorritix.gym.bean.data.MainDataOpSellPackList
import com.dorritix.gym.bean.data.MainDataPFMCOverviewData
import com.dorritix.gym.bean.data.MainDataPFMCRankData
import com.dorritix.gym.bean.member.MDWorkoutRecordListBean
import com.dorritix.gym.bean.req.ReqDataStaffDetailEnableLesson
import com.dorritix.gym.bean.req.ReqMDBodyMeasureRecordList
import com.dorritix.gym.bean.req.ReqMDWorkoutRecordList
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.bean.req.ReqMainDataOpOverview
import com.dorritix.gym.bean.req.ReqMainDataPFMCMine
import com.dorritix.gym.bean.req.ReqMainDataPFMCOverview
import com.dorritix.gym.bean.req.ReqMainDataPFMCStoreRank
import com.dorritix.gym.bean.work.userquer.BodyHistoryDataListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * None of these methods calls another, so each request stands alone. In the GET methods, Kotlin
 * evaluates the CSLocalRepo defaults on every call, so a change of current store applies to the
 * next request. Retrofit drops any nullable query argument passed as null from the URL rather than
 * sending it empty. The type and orderType defaults (8 or 9) are sent unless the caller passes
 * null explicitly. opSellPack's payload is typed as a plain String, so the caller has to interpret
 * it itself.
 */
interface ApiMainData {
    //     教练销课列表
    @POST("achievement/getExpendCoachAchievement")
    suspend fun opEnableLesson(@Body body: ReqMainDataOpDetail):
            ApiResponse<MainDataOpEnableLesson>

    //     游泳销课列表
    @POST("achievement/getExpendSwimingAchievement")
    suspend fun opEnableSwimLesson(@Body body: ReqMainDataOpDetail):
            ApiResponse<MainDataOpEnableLesson>

    //  总览-销课统计                    销课详情
    @POST("achievement/getCoachBuyAchievement")
    suspend fun opSellLesson(@Body body: ReqMainDataOpDetail):
            ApiResponse<MainDataOpSellLesson>

    // 总览                                     其他业绩
    @GET("achievement/productBuyAchievement")
    suspend fun opSellLessonValueCard(
        @Query("clubId") clubId: String = CSLocalRepo.clubId(),
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("startTime") startTime: String? = null,
        @Query("endTime") endTime: String? = null,
        @Query("dayTime") dayTime: String? = null,
        @Query("monthTime") monthTime: String? = null,
        @Query("orderType") type: Int? = 9
    ):
            ApiResponse<MainDataOpReceivedOv>

    //     总览-销卡
    @POST("achievement/getCardBuyAchievement")
    suspend fun opSellCard(@Body body: ReqMainDataOpDetail):
            ApiResponse<MainDataOpSellCard>

    //     收款方式    总览-收款到账数据    收款详情
    @POST("achievement/getIncomeToPaymentType")
    suspend fun opReceived(@Body body: ReqMainDataOpDetail):
            ApiResponse<MutableList<MainDataOpReceived>>


    //     退卡         总览-退款数据
    @POST("achievement/getRefundAchievement")
    suspend fun opRefund(@Body body: ReqMainDataOpDetail):
            ApiResponse<MainDataOpRefund>

    //     其他           总览-其他明细
    @POST("achievement/getOtherBuyAchievement")
    suspend fun opOther(@Body body: ReqMainDataOpDetail):
            ApiResponse<MainDataOpOther>

    //    消耗详情        总览-消耗卡课
    @GET("achievement/getExpendCouPackToAmount")
    suspend fun opSellPack(
        @Query("clubId") clubId: String = CSLocalRepo.clubId(),
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("startTime") startTime: String? = null,
        @Query("endTime") endTime: String? = null,
        @Query("type") type: Int? = 8
    ): ApiResponse<String>

    //    消耗详情               销课详情                    总览-销课总金额
    @GET("achievement/getCouPackBuyRankList")
    suspend fun opSellPackList(
        @Query("clubId") clubId: String = CSLocalRepo.clubId(),
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("startTime") startTime: String? = null,
        @Query("endTime") endTime: String? = null,
        @Query("type") type: Int? = 8
    ): ApiResponse<MutableList<MainDataOpSellPackList>>

    //   卡券销售排行         销卡销课排行
    @GET("achievement/getExpendCouPackRankList")
    suspend fun opPackRankList(
        @Query("clubId") clubId: String = CSLocalRepo.clubId(),
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("startTime") startTime: String? = null,
        @Query("endTime") endTime: String? = null,
        @Query("type") type: Int? = 8
    ): ApiResponse<MutableList<MainDataOpSellPackList>>

    //    消耗详情                总览-销卡销课
    @GET("achievement/getValueCardBuyRankList")
    suspend fun opSellValidCardList(
        @Query("clubId") clubId: String = CSLocalRepo.clubId(),
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("startTime") startTime: String? = null,
        @Query("endTime") endTime: String? = null,
        @Query("dayTime") dayTime: String? = null,
        @Query("monthTime") monthTime: String? = null,
        @Query("type") type: Int? = 9
    ): ApiResponse<MutableList<MainDataOpSellPackList>>

    /**
     * Unlike the other achievement POSTs, it takes ReqDataStaffDetailEnableLesson as its body. It
     * returns a list of DataStaffDetailEnableLessonListBean rows instead of a single summary
     * object.
     */
    @POST("achievement/getSubscibeDetail")
    suspend fun staffDataDetailEnableLesson(@Body body: ReqDataStaffDetailEnableLesson):
            ApiResponse<MutableList<DataStaffDetailEnableLessonListBean>>

    /**
     * Takes the same ReqMainDataOpOverview body as dataOvMAS, so one request object can drive both
     * overview calls. This one reads the achievement profile into MainDataOPRemoteDataBean.
     */
    @POST("achievement/getBusinessProfile")
    suspend fun dataOvOP(@Body body: ReqMainDataOpOverview):
            ApiResponse<MainDataOPRemoteDataBean>


    /**
     * Shares its request type with dataOvOP but targets the memberAnalysis path and parses into
     * MainDataMASRemoteBean.
     */
    @POST("memberAnalysis/getMemberAnalysisList")
    suspend fun dataOvMAS(@Body body: ReqMainDataOpOverview):
            ApiResponse<MainDataMASRemoteBean>

    /**
     * Returns the store sales ranking as a list of MainDataPFMCRankData. The order of the ranking
     * is whatever the server sends.
     */
    @POST("achievement/getStoreSaleRankList")
    suspend fun dataPfmcStoreRank(@Body body: ReqMainDataPFMCStoreRank):
            ApiResponse<MutableList<MainDataPFMCRankData>>

    /**
     * Parses into the same MainDataPFMCOverviewData as dataPfmcOv, so one model serves both the
     * personal and the overall performance view. Only the request type and path differ.
     */
    @POST("achievement/getAchievementByPersonal")
    suspend fun dataPfmcMine(@Body body: ReqMainDataPFMCMine):
            ApiResponse<MainDataPFMCOverviewData>

    /**
     * Uses ReqMainDataPFMCOverview for the overall performance profile and shares its response
     * model with dataPfmcMine.
     */
    @POST("achievement/getPerformanceProfile")
    suspend fun dataPfmcOv(@Body body: ReqMainDataPFMCOverview):
            ApiResponse<MainDataPFMCOverviewData>


    /**
     * Body-measurement history is parsed into BodyHistoryDataListBean, the type imported from the
     * work.userquer package, not a model of its own.
     */
    @POST("member/getMemberMeasurement")
    suspend fun memberDetailBodyMeasureRecordList(@Body body: ReqMDBodyMeasureRecordList):
            ApiResponse<MutableList<BodyHistoryDataListBean>>


    /**
     * Returns a member's workout records as MDWorkoutRecordListBean items.
     */
    @POST("member/getSportRecordList")
    suspend fun memberDetailWorkoutRecordList(@Body body: ReqMDWorkoutRecordList):
            ApiResponse<MutableList<MDWorkoutRecordListBean>>

}
