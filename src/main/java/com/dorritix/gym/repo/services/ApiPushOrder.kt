package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.common.PaymentSettings
import com.dorritix.gym.bean.porder.CheckOfflinePayBean
import com.dorritix.gym.bean.porder.CheckOnlinePayEnableBean
import com.dorritix.gym.bean.porder.POExpMshipCardBean
import com.dorritix.gym.bean.porder.POLSelectLesson
import com.dorritix.gym.bean.porder.POLessonDetailBean
import com.dorritix.gym.bean.porder.POMSCardBean
import com.dorritix.gym.bean.porder.PackaeDetailBean
import com.dorritix.gym.bean.porder.PoCoursePackageBean
import com.dorritix.gym.bean.porder.PoValudCardBean
import com.dorritix.gym.bean.porder.PushOrderCoachListBean
import com.dorritix.gym.bean.porder.PushOrderPrepayQrInfoBean
import com.dorritix.gym.bean.porder.PushOrderRecordDetail
import com.dorritix.gym.bean.req.POMSCardList
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.bean.req.PushOrderRecordList
import com.dorritix.gym.bean.req.ReqCheckStoreSettings
import com.dorritix.gym.bean.req.ReqExApproveList
import com.dorritix.gym.bean.req.ReqExApproveOp
import com.dorritix.gym.bean.req.ReqExApproveSettingsData
import com.dorritix.gym.bean.req.ReqExApproveSettingsSetup
import com.dorritix.gym.bean.req.ReqMainWorkHomeTodoList
import com.dorritix.gym.bean.work.MainWorkTodoFollowListBean
import com.dorritix.gym.bean.work.MainWorkTodoListBean
import com.dorritix.gym.bean.work.MemberDepositBean
import com.dorritix.gym.bean.work.PushOrderRecordListBean
import com.dorritix.gym.bean.work.busi.ExApproveDetailBean
import com.dorritix.gym.bean.work.busi.ExApproveListBean
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.bean.work.busi.OrderExtraNoteListBean
import com.dorritix.gym.bean.work.busi.WACenterListBean
import com.dorritix.gym.bean.work.busi.WACenterSetListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 与 PO 业务流程相关
 * pushOrder = PO
 * */
interface ApiPushOrder {

    /**PO-FLOW 最近下单记录*/
    @POST("member/order/getPushOrders")
    suspend fun recordList(
        @Body b: PushOrderRecordList
    ): ApiResponse<List<PushOrderRecordListBean>>

    /**PO-FLOW 下单动作*/
    @POST("member/order/addCardExpOrder")
    suspend fun pushExpCard(
        @Body b: PushOrderAction
    ): ApiResponse<PushOrderRecordDetail>

    /**PO-FLOW 下单动作*/
    @POST("member/order/addCardOrder")
    suspend fun pushCard(
        @Body b: PushOrderAction
    ): ApiResponse<PushOrderRecordDetail>

    /**PO-FLOW 下单动作*/
    @POST("member/order/addCourseOrder")
    suspend fun pushLesson(
        @Body b: PushOrderAction
    ): ApiResponse<PushOrderRecordDetail>

    /**PO-FLOW 下单动作*/
    @POST("member/order/addCoursePackOrder")
    suspend fun pushPackage(
        @Body b: PushOrderAction
    ): ApiResponse<PushOrderRecordDetail>

    /**PO-FLOW 下单动作*/
    @POST("member/order/addValueCardOrder")
    suspend fun pushValidCard(
        @Body b: PushOrderAction
    ): ApiResponse<PushOrderRecordDetail>

    /**PO-FLOW 销售预下单-支付二维码*/
    @GET("member/order/getPayQrCode")
    suspend fun prepayOrderQrInfo(@Query("memberOrderId") orderId: String): ApiResponse<PushOrderPrepayQrInfoBean>

    /**PO-FLOW 销售预下单-扫码*/
    @Headers("TOLS_CONN: 60000", "TOLS_READ: 60000", "TOLS_WRITE: 60000")
    @GET("member/order/offlineCodePay")
    suspend fun scanQrCode2Pay(
        @Query("memberOrderId") orderId: String,
        @Query("payCode") payCode: String,
        @Query("payment") payType: Int
    ): ApiResponse<Any>

    /**PO-FLOW 最近下单记录详情*/
    @GET("member/order/getOrderDetail")
    suspend fun recordDetail(
        @Query("orderId") orderId: String
    ): ApiResponse<OrderDetailBean>

    /**PO-FLOW 最近下单记录补充记录*/
    @GET("order/comment/commentListByOrderId")
    suspend fun orderExtraNote(
        @Query("orderId") orderId: String
    ): ApiResponse<List<OrderExtraNoteListBean>>

    /**PO-FLOW 店铺下已有的线上线下支付方式[1依照配置;2已经开通线下收款;]*/
    @GET("member/order/getOpenAccountInfo")
    suspend fun checkStorePayEnable(
        @Query("id") storeId: String,
        @Query("type") type: String? = "2"
    ): ApiResponse<CheckOnlinePayEnableBean>

    /**PO-FLOW 小作坊-店铺下已有的线上线下支付方式*/
    @GET("member/order/getOpenAccountInfo")
    suspend fun checkStorePayOffline(
        @Query("id") storeId: String,
        @Query("type") type: String? = "2",
        @Query("principalType") principalType: String? = "2"
    ): ApiResponse<CheckOfflinePayBean>

    /**PO-FLOW 教练-已开通线下收款的教练/or/设置独立收款（列表）*/
    @GET("storeProduct/getInstructor")
    suspend fun coachList(
        @Query("storeId") storeId: String,
        @Query("userType") userType: Int
    ): ApiResponse<List<PushOrderCoachListBean>>

    /**PO-FLOW 青少年教练-单教练+多教练 私教课列表（列表）*/
    @GET("storeProduct/listOnlyCourseInstructor")
    suspend fun coachListPushOrder(
        @Query("storeId") storeId: String,
    ): ApiResponse<List<PushOrderCoachListBean>>

    /**PO-FLOW 教练-已开通线下收款的教练/or/设置独立收款（根据sale/type/keyword）*/
    @GET("storeProduct/searchAllInstructor")
    suspend fun coachFilterList(
        @Query("clubId") clubId: String,
        @Query("storeId") storeId: String,
        @Query("status") status: Int?,
        @Query("functionType") functionType: Int? = null,
        @Query("keyWord") keyWord: String? = null
    ): ApiResponse<List<PushOrderCoachListBean>>

    /**PO-FLOW 教练的可售私教课列表*/
    @GET("storeProduct/getCourseList")
    suspend fun coachLessonList(
        @Query("storeId") storeId: String,
        @Query("instructorId") instructorId: String,
        @Query("memberId") memberId: String?
    ): ApiResponse<List<POLSelectLesson>>

    /**PO-FLOW 教练-私教课详情*/
    @GET("storeProduct/getCourseInfo")
    suspend fun coachLessonDetail(
        @Query("coursePriceId") coursePriceId: String,
        @Query("memberId") memberId: String
    ): ApiResponse<POLessonDetailBean>

    /**PO-FLOW 蛙泳教练-私教课列表*/
    @GET("storeProduct/getSwimingCourseList")
    suspend fun swimcoachLessonList(
        @Query("storeId") storeId: String,
        @Query("instructorId") instructorId: String,
        @Query("memberId") memberId: String?
    ): ApiResponse<List<POLSelectLesson>>

    /**PO-FLOW 蛙泳线下收款的教练(单教练+多教练)（下拉列表)*/
    @GET("storeProduct/listOnlySwimCourseInstructor")
    suspend fun swimcoachListPushOrder(
        @Query("storeId") storeId: String,
    ): ApiResponse<List<PushOrderCoachListBean>>

    /**PO-FLOW 销售-会员卡列表*/
    @POST("storeProduct/getStoreCardList")
    suspend fun mshipCardList(
        @Body b: POMSCardList
    ): ApiResponse<List<POMSCardBean>>

    /**PO-FLOW 销售-会员卡详情*/
    @GET("storeProduct/getCardInfoById")
    suspend fun cardDetail(
        @Query("productId") productId: String
    ): ApiResponse<POMSCardBean>

    /**PO-FLOW 销售-体验卡列表*/
    @GET("storeProduct/getExperienceCards")
    suspend fun mshipExpCardList(
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("pageSize") pageSize: Int = 20,
        @Query("pageNum") pageNum: Int,
        @Query("cardName") keyword: String
    ): ApiResponse<List<POExpMshipCardBean>>

    /**PO-FLOW 获取合同开通状态*/
    @GET("club/getContractState")
    suspend fun checkContractEnable(
        @Query("contractTypeEnum") contractTypeEnum: String
    ): ApiResponse<Any>

    /**PO-FLOW 销售-校验合同编号*/
    @GET("order/comment/checkContractNum")
    suspend fun checkContractNoValid(
        @Query("contractNum") contractNum: String
    ): ApiResponse<Boolean>

    //============
    /**
     * MainWork 副页 数据
     */
    @GET("member/deposit/getListByStoreMemberId")
    suspend fun getDepositList(
        @Query("storeMemberId") storeMemberId: String,
        @Query("listType") listType: Int? = 1
    ): ApiResponse<List<MemberDepositBean>>


    /**
     * Carries the same three per-call header names as scanQrCode2Pay, but with 45000 instead of
     * 60000, matching exApproveList below. The request object is serialized as the JSON body by
     * the configured converter.
     */
    @Headers("TOLS_CONN: 45000", "TOLS_READ: 45000", "TOLS_WRITE: 45000")
    @POST("handle/getUserPendAll")
    suspend fun mainWorkTodoList(
        @Body b: ReqMainWorkHomeTodoList
    ): ApiResponse<List<MainWorkTodoListBean>>

    /**
     * The literal header cs-ignore-token:true is added to this request only; no other method in
     * this interface sends it.
     */
    @Headers("cs-ignore-token:true")
    @POST("setting/getSettingList")
    suspend fun checkPaymentSettings(
        @Body b: ReqCheckStoreSettings
    ): ApiResponse<List<PaymentSettings>>

    /**
     * Unlike getDepositList, this lookup is keyed by memberId plus store. Because storeId and
     * listType are nullable, a caller passing null for either drops that parameter from the URL,
     * since Retrofit skips null query values. Leaving them out uses the current store and 1.
     */
    @GET("member/deposit/getListForPush")
    suspend fun getDepositAvailableList(
        @Query("memberId") memberId: String,
        @Query("storeId") storeId: String? = CSLocalRepo.curStoreId(),
        @Query("listType") listType: Int? = 1
    ): ApiResponse<List<MemberDepositBean>>

    /**
     * Form-encoded, so the three fields are sent as a form body, not as a query string. When
     * userIdBusi() returns null, the userId field is left out. followState has no default and must
     * always be given.
     */
    @FormUrlEncoded
    @POST("member/followMember")
    suspend fun workTobeFollow(
        @Field("memberId") memberId: String,
        @Field("userId") userId: String? = CSLocalRepo.userIdBusi(),
        @Field("followState") followState: Int
    ): ApiResponse<String>

    /**
     * Paged: pageNum and searchWord are required, and pageSize defaults to 20. A null userId,
     * whether passed or returned by userIdBusi(), removes that query parameter.
     */
    @GET("member/followList")
    suspend fun workTodoFollowList(
        @Query("pageSize") pageSize: Int = 20,
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("pageNum") pageNum: Int,
        @Query("userId") userId: String? = CSLocalRepo.userIdBusi(),
        @Query("searchWord") searchWord: String
    ): ApiResponse<List<MainWorkTodoFollowListBean>>

    //===batch=====
    @GET("coursePackage/getOnSale/list")
    suspend fun getOnSaleList(
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("pageSize") pageSize: Int = 20,
        @Query("pageNum") pageNum: Int,
        @Query("memberId") memberId: String
    ): ApiResponse<List<PoCoursePackageBean>>

    /**
     * Looks up detail rows for a package by its catalogue id, coursePackageId. getPackageRange
     * returns the same bean type but is keyed by a member's purchased package id.
     */
    @GET("coursePackage/getPackageDetail")
    suspend fun getPackageDetail(
        @Query("coursePackageId") coursePackageId: String
    ): ApiResponse<List<PackaeDetailBean>>

    /**
     * Takes memberCoursePackageId, an id for a package a member already holds, not the catalogue
     * id used by getPackageDetail.
     */
    @GET("coursePackage/getCourseRangeList")
    suspend fun getPackageRange(
        @Query("memberCoursePackageId") memberCoursePackageId: String
    ): ApiResponse<List<PackaeDetailBean>>

    /**
     * Its default page size is 100, where the other paged lists here default to 20. cardName
     * defaults to null and is then omitted, so no name filter is applied. storeId and clubId are
     * filled from CSLocalRepo unless given.
     */
    @GET("valuecard/validCardList")
    suspend fun getValidCardList(
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId(),
        @Query("clubId") clubId: String = CSLocalRepo.clubId(),
        @Query("cardName") cardName: String? = null,
        @Query("pageSize") pageSize: Int = 100,
        @Query("pageNum") pageNum: Int,
        @Query("memberId") memberId: String
    ): ApiResponse<List<PoValudCardBean>>


    /**
     * ======================= 审批模块 ===========================
     */
    @Headers("TOLS_CONN: 45000", "TOLS_READ: 45000", "TOLS_WRITE: 45000")
    @POST("handle/getUserPendHandleList")
    suspend fun exApproveList(
        @Body b: ReqExApproveList
    ): ApiResponse<List<ExApproveListBean>>

    /**
     * The Kotlin parameter is caseId, but it is sent as the handleId query parameter.
     */
    @GET("handle/getUserPendHandleDetailByIdNew")
    suspend fun exApproveDetail(
        @Query("handleId") caseId: String
    ): ApiResponse<ExApproveDetailBean>

    /**
     * Sends the operation on an approval item as a JSON body. The payload is typed Any, so callers
     * can rely only on the wrapper, not on its data.
     */
    @POST("handle/updHandleInfoById")
    suspend fun exApproveOp(
        @Body b: ReqExApproveOp
    ): ApiResponse<Any>

    /**
     * Only clubId is sent, defaulting to the current club at call time.
     */
    @GET("handle/getHandleToHomeDetailByUserId")
    suspend fun exApproveCenter(
        @Query("clubId") clubId: String = CSLocalRepo.clubId()
    ): ApiResponse<List<WACenterListBean>>

    /**
     * Saves approval settings from a JSON body and returns an untyped payload.
     * exApproveSettingsData is the matching read.
     */
    @POST("configure/updConfigureUserNew")
    suspend fun exApproveSettingsSetup(
        @Body b: ReqExApproveSettingsSetup
    ): ApiResponse<Any>

    /**
     * Reads approval settings with a POST carrying a JSON body, not a GET. The result is a list of
     * WACenterSetListBean.
     */
    @POST("configure/getUserPendHandleList")
    suspend fun exApproveSettingsData(
        @Body b: ReqExApproveSettingsData
    ): ApiResponse<List<WACenterSetListBean>>


}
