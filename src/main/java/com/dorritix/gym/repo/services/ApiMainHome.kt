/*
 * Declares the Retrofit endpoints behind the home screen: paged store notices with sign-up, detail
 * and browse reporting, the per-user home feature switches, and today's data summary. Calls that
 * only record an action return ApiResponse<Any?>, so their payload is never parsed into a model.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.home.MainHomeDataOverview
import com.dorritix.gym.bean.home.MainHomeFuncExist
import com.dorritix.gym.bean.home.MainHomeSysNotifyListBean
import com.dorritix.gym.bean.req.ReqMainHomeDataOverview
import com.dorritix.gym.bean.req.ReqMainHomeFuncSetup
import com.dorritix.gym.bean.req.ReqSysNotificationCheckIn
import com.dorritix.gym.bean.req.ReqSysNotificationDetail
import com.dorritix.gym.bean.req.ReqSysNotificationList
import com.dorritix.gym.bean.req.ReqSysNotificationReport
import com.dorritix.gym.repo.local.CSLocalRepo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * funcExist defaults userId to CSLocalRepo.userIdBusi(), which is read afresh on each call.
 * funcSetup sends its settings in a request body instead. To see the stored state after funcSetup,
 * the caller must call funcExist again.
 */
interface ApiMainHome {

    /**
     * 系统通知列表
     */
    @POST("notice/getStoreNoticePageList")
    suspend fun systemNotification(
        @Body body: ReqSysNotificationList
    ): ApiResponse<List<MainHomeSysNotifyListBean>>

    /**
     * 系统通知报名
     */
    @POST("notice/noticeSignup")
    suspend fun systemNotificationCheckIn(
        @Body body: ReqSysNotificationCheckIn
    ): ApiResponse<Any?>

    /**
     * 系统通知详情
     */
    @POST("notice/getNoticeDetailInfo")
    suspend fun systemNotificationDetail(
        @Body body: ReqSysNotificationDetail
    ): ApiResponse<MainHomeSysNotifyListBean>

    /**
     * 系统通知上报
     */
    @POST("notice/noticeBrowse")
    suspend fun systemNotificationReport(
        @Body body: ReqSysNotificationReport
    ): ApiResponse<Any?>

    /**
     * 首页功能开关状态获取
     */
    @GET("login/getUserUniqueConf")
    suspend fun funcExist(
        @Query("userId") userId: String = CSLocalRepo.userIdBusi()
    ): ApiResponse<MainHomeFuncExist>


    /**
     * 首页功能开关状态设置
     */
    @POST("login/upOrInsertConf")
    suspend fun funcSetup(@Body body: ReqMainHomeFuncSetup):
            ApiResponse<Any?>

    /**
     * 今日数据
     */
    @POST("homepage/getDataSurvey")
    suspend fun dataOverview(@Body body: ReqMainHomeDataOverview):
            ApiResponse<MainHomeDataOverview>

}
