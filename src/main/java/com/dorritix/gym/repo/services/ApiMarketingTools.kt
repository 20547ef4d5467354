/*
 * Declares the Retrofit suspend endpoints for store marketing tools: activities, advertisements,
 * card-king cards and SMS templates. Creates, updates and card-king queries send a request object
 * as the body. State changes, details and most lists use GET query parameters. Calls whose reply
 * needs no typed data return ApiResponse<Any>. Paged lists use pageNum and pageSize, and pageSize
 * defaults to 20. storeId or memberId fall back to CSLocalRepo only where a default is written.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.marketingtool.StoreActEnterDataList
import com.dorritix.gym.bean.marketingtool.StoreActisListBean
import com.dorritix.gym.bean.marketingtool.StoreActivityDetailBean
import com.dorritix.gym.bean.marketingtool.StoreAdDetailBean
import com.dorritix.gym.bean.marketingtool.StoreAdOvListBean
import com.dorritix.gym.bean.marketingtool.StoreAdSettingsWrapperBean
import com.dorritix.gym.bean.marketingtool.StoreCardKingDataExportListBean
import com.dorritix.gym.bean.marketingtool.StoreCardKingDataListBean
import com.dorritix.gym.bean.marketingtool.StoreCardKingOverviewBean
import com.dorritix.gym.bean.marketingtool.StoreExportDataDownloadListBean
import com.dorritix.gym.bean.marketingtool.StoreSmsTemplateOvListBean
import com.dorritix.gym.bean.req.ReqMarketingStoreActisCreate
import com.dorritix.gym.bean.req.ReqMarketingStoreAdCreate
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingCreate
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingData
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingExport
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingExportList
import com.dorritix.gym.bean.req.ReqStoreSmsTemplateCreate
import com.dorritix.gym.repo.local.CSLocalRepo

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiMarketingTools {

    /**
     * 创建活动
     */
    @POST("activity/create")
    suspend fun activityCreate(
        @Body settings: ReqMarketingStoreActisCreate
    ): ApiResponse<Any>

    /**
     * Takes the same request type as activityCreate, so the body carries the fields needed for the
     * update.
     */
    @POST("activity/update")
    suspend fun activityUpdate(
        @Body settings: ReqMarketingStoreActisCreate
    ): ApiResponse<Any>

    /**
     * Stopping an activity is a GET keyed by id, and its response is untyped.
     */
    @GET("activity/stop")
    suspend fun activityFinish(
        @Query("id") activityId: String
    ): ApiResponse<Any>

    /**
     * 活动详情
     */
    @GET("activity/getActivityDetail")
    suspend fun activityDetail(
        @Query("id") activityId: String,
        @Query("memberId") memberId: String = CSLocalRepo.userIdPlatform()
    ): ApiResponse<StoreActivityDetailBean>

    /**
     * startTime and endTime are passed through unchanged as strings, so the caller chooses their
     * format. pageNum starts from whatever page the caller gives.
     */
    @GET("activity/enroll/list")
    suspend fun activityEnterData(
        @Query("id") activityId: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("pageNum") page: Int,
        @Query("pageSize") psize: Int = 20
    ): ApiResponse<List<StoreActEnterDataList>>

    /**
     * Covers the same id and time range as the enrollment list, but returns an untyped response
     * instead of rows.
     */
    @GET("activity/exportExcelEnrollList")
    suspend fun activityEnterDataExport(
        @Query("id") activityId: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String
    ): ApiResponse<Any>

    /**
     * psize has a default but comes before the required clubId and storeId. A caller who wants the
     * default of 20 must therefore name the later arguments, for example
     * activityEnterDataExportList(id, 1, clubId = c, storeId = s).
     */
    @GET("activity/getExportTaskList")
    suspend fun activityEnterDataExportList(
        @Query("id") activityId: String,
        @Query("pageNum") page: Int,
        @Query("pageSize") psize: Int = 20,
        @Query("clubId") clubId: String,
        @Query("storeId") storeId: String,
    ): ApiResponse<List<StoreExportDataDownloadListBean>>

    /**
     * Has the same shape as activityOnList, differing only in path. The default storeId is read
     * from CSLocalRepo at call time.
     */
    @GET("activity/getStopActivity")
    suspend fun activityOffList(
        @Query("type") type: Int,
        @Query("pageNum") page: Int,
        @Query("pageSize") psize: Int = 20,
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId()
    ): ApiResponse<List<StoreActisListBean>>

    /**
     * type and page are required, while pageSize defaults to 20 and storeId to the current store.
     */
    @GET("activity/getOngoingActivity")
    suspend fun activityOnList(
        @Query("type") type: Int,
        @Query("pageNum") page: Int,
        @Query("pageSize") psize: Int = 20,
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId()
    ): ApiResponse<List<StoreActisListBean>>

    /**
     * 广告
     */
    @POST("advertising/createAdvertising")
    suspend fun adSubmit(
        @Body settings: ReqMarketingStoreAdCreate
    ): ApiResponse<Any>

    /**
     * The Kotlin name templateId is sent under the key adId, and only that key reaches the server.
     */
    @GET("advertising/upLineAdvertising")
    suspend fun adEventEnable(
        @Query("adId") templateId: String
    ): ApiResponse<Any>

    /**
     * Counterpart of adEventEnable, using the same adId key.
     */
    @GET("advertising/stopAdvertising")
    suspend fun adEventPause(
        @Query("adId") templateId: String
    ): ApiResponse<Any>

    /**
     * Detail lookup on the same adId key, returning StoreAdDetailBean.
     */
    @GET("advertising/getDetailById")
    suspend fun adDetail(
        @Query("adId") templateId: String
    ): ApiResponse<StoreAdDetailBean>

    /**
     * Unlike the activity lists, clubId and storeId have no defaults here and must be supplied.
     */
    @GET("advertising/getAdvertisingList")
    suspend fun adList(
        @Query("pageNum") page: Int,
        @Query("clubId") clubId: String,
        @Query("storeId") storeId: String,
        @Query("pageSize") psize: Int = 20
    ): ApiResponse<List<StoreAdOvListBean>>

    /**
     * Reads a store's advertising configuration, wrapped in StoreAdSettingsWrapperBean.
     */
    @GET("advertising/storeAdConfig")
    suspend fun adStoreSettings(
        @Query("storeId") storeId: String
    ): ApiResponse<StoreAdSettingsWrapperBean>

    /**
     * The argument named templateId is sent as clubId, together with storeId.
     */
    @GET("PlanBCardController/receiveInfoTotal")
    suspend fun cardkingOverview(
        @Query("clubId") templateId: String,
        @Query("storeId") storeId: String
    ): ApiResponse<StoreCardKingOverviewBean>

    /**
     * Takes the card to take offline under the key cardId, and its response is untyped.
     */
    @GET("PlanBCardController/downOnlinePlanBCard")
    suspend fun cardkingOffline(
        @Query("cardId") templateId: String
    ): ApiResponse<Any>

    @POST("PlanBCardController/createPlanBCard")
    suspend fun cardkingCreate(
        @Body settings: ReqMarketingStoreCardKingCreate
    ): ApiResponse<Any>

    /**
     * Paging and filters for the received-card list travel inside the
     * ReqMarketingStoreCardKingData body rather than as query parameters.
     */
    @POST("PlanBCardController/getReceiveFreeCardList")
    suspend fun cardkingEnterData(
        @Body settings: ReqMarketingStoreCardKingData
    ): ApiResponse<List<StoreCardKingDataListBean>>

    /**
     * Export and its task list below both take body objects, unlike the activity export, which
     * uses query parameters.
     */
    @POST("PlanBCardController/exportReceiveRecord")
    suspend fun cardkingEnterDataExport(
        @Body settings: ReqMarketingStoreCardKingExport
    ): ApiResponse<Any>

    @POST("PlanBCardController/getExportReceiveList")
    suspend fun cardkingEnterDataExportList(
        @Body settings: ReqMarketingStoreCardKingExportList
    ): ApiResponse<List<StoreCardKingDataExportListBean>>

    /**
     * 短信模板
     */
    @POST("smsTemplate/createSmsTemplate")
    suspend fun smstempCreate(
        @Body settings: ReqStoreSmsTemplateCreate
    ): ApiResponse<Any>

    /**
     * Enable, stop and delete each take only templateId as a query parameter and return untyped
     * responses.
     */
    @GET("smsTemplate/templateEnable")
    suspend fun smstempEnable(
        @Query("templateId") templateId: String
    ): ApiResponse<Any>

    @GET("smsTemplate/stopTemplate")
    suspend fun smstempDisable(
        @Query("templateId") templateId: String
    ): ApiResponse<Any>

    @GET("smsTemplate/deleteTemplate")
    suspend fun smstempDelete(
        @Query("templateId") templateId: String
    ): ApiResponse<Any>

    /**
     * clubId and storeId are required here, and pageSize defaults to 20.
     */
    @GET("smsTemplate/getTemplateList")
    suspend fun smstempList(
        @Query("clubId") clubId: String,
        @Query("storeId") storeId: String,
        @Query("pageNum") page: Int,
        @Query("pageSize") psize: Int = 20
    ): ApiResponse<List<StoreSmsTemplateOvListBean>>
}
