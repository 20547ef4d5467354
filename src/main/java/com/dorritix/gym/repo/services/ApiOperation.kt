/*
 * Declares the Retrofit endpoints behind the app's operation screens: home modules, online and
 * training courses, orders and checkout, invoice titles, QR scans, activities, posters, equipment
 * brands and products, and SMS packages. Retrofit builds the implementation at runtime, and each
 * suspend method becomes one HTTP request whose body is converted into ApiResponse of the declared
 * bean. Some methods take default values from CSLocalRepo. Kotlin evaluates a default on every
 * call that omits that argument, so it reflects the stored value at that moment.
 */
package com.dorritix.gym.repo.services

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.MineOrderDetail
import com.dorritix.gym.bean.MineOrderListBean
import com.dorritix.gym.bean.operation.CourseVideoAuthBean
import com.dorritix.gym.bean.operation.MineTrainLessonListBean
import com.dorritix.gym.bean.operation.MineTrainLessonStaffManageDetailListBean
import com.dorritix.gym.bean.operation.MineTrainLessonStaffManageListBean
import com.dorritix.gym.bean.operation.OpActPlanDetailWrapperBean
import com.dorritix.gym.bean.operation.OpActPlanInfoBean
import com.dorritix.gym.bean.operation.OpCommonMainHomeSettingsBean
import com.dorritix.gym.bean.operation.OpCommonTabsOrRecommendsWrapperBean
import com.dorritix.gym.bean.operation.OpEquipAdvisoryRecommend
import com.dorritix.gym.bean.operation.OpEquipBrandDetailWrapperBean
import com.dorritix.gym.bean.operation.OpEquipBrandHotProductBean
import com.dorritix.gym.bean.operation.OpEquipProductDetailWrapperBean
import com.dorritix.gym.bean.operation.OpPosterDetailWrapperBean
import com.dorritix.gym.bean.operation.OpPosterListBean
import com.dorritix.gym.bean.operation.OpReceiptManagerList
import com.dorritix.gym.bean.operation.OpSMSProductListBean
import com.dorritix.gym.bean.operation.OpSMSSupportStoreList
import com.dorritix.gym.bean.operation.OpTralsnDetailReviewListBean
import com.dorritix.gym.bean.operation.QrCourseCheckInDetailBean
import com.dorritix.gym.bean.operation.TrainLessonData
import com.dorritix.gym.bean.operation.TralsnCourseInfoBean
import com.dorritix.gym.bean.pay.CommonCheckoutPreDataWrapper
import com.dorritix.gym.bean.req.OpPurchaseBuffer
import com.dorritix.gym.bean.req.OpUploadVideoProgress
import com.dorritix.gym.bean.req.ReqAnalysisEquipDetailContactClick
import com.dorritix.gym.bean.req.ReqQrBindDeviceBuffer
import com.dorritix.gym.bean.req.ReqQrCourseCheckInDetail
import com.dorritix.gym.bean.req.ReqReceiptTitleEditor
import com.dorritix.gym.bean.req.ReqTralsnReviewSubmitBuffer
import com.dorritix.gym.repo.local.CSLocalRepo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths are relative, so each one resolves against the base URL of the Retrofit instance that
 * creates this service. Because the methods return the body type directly, a non-2xx status
 * surfaces as an exception from the suspend call rather than as a value.
 */
interface ApiOperation {

    /**
     * The integer goes out unchanged as moduleType, the same query name used by the subscription
     * calls further down.
     */
    @GET("app/HomePage/model/info")
    suspend fun opCommonTabsAndRecommends(
        @Query("moduleType") type: Int
    ): ApiResponse<OpCommonTabsOrRecommendsWrapperBean>


    /**
     * Paged list. The parameter named id is the page size and defaults to 20, so
     * storeLessonProgress(1) asks for the first 20 rows.
     */
    @GET("app/online/course/CourseManageList")
    suspend fun storeLessonProgress(
        @Query("pageNum") page: Int,
        @Query("pageSize") id: Int = 20,
    ): ApiResponse<List<MineTrainLessonStaffManageListBean>>


    @GET("app/order/resend/email")
    suspend fun mineOrderResendEmail(
        @Query("orderId") orderId: String
    ): ApiResponse<Any>

    /**
     * The new address travels in the query string of a GET, so Retrofit URL-encodes it rather than
     * putting it in a body.
     */
    @GET("app/order/update/email")
    suspend fun mineOrderUpdateEmail(
        @Query("orderId") orderId: String,
        @Query("email") email: String
    ): ApiResponse<Any>

    /**
     * sortType and page are required and the page size again defaults to 20. Calling
     * mineLessons(0, 2) therefore requests rows 21 to 40 under sort type 0.
     */
    @GET("app/online/course/myCourseList")
    suspend fun mineLessons(
        @Query("sortType") type: Int,
        @Query("pageNum") page: Int,
        @Query("pageSize") id: Int = 20,
    ): ApiResponse<List<MineTrainLessonListBean>>

    /**
     * courseId and storeId are both required. Together with the paging values they select one page
     * of the detail list for that course in that store.
     */
    @GET("app/online/course/UserProgressList")
    suspend fun storeStaffLessonProgress(
        @Query("courseId") courseId: String,
        @Query("storeId") storeId: String,
        @Query("pageNum") page: Int,
        @Query("pageSize") id: Int = 20,
    ): ApiResponse<List<MineTrainLessonStaffManageDetailListBean>>

    @GET("app/order/details")
    suspend fun mineOrderDetail(
        @Query("orderId") orderId: String
    ): ApiResponse<MineOrderDetail>

    /**
     * accountId defaults to CSLocalRepo.userIdPlatform() and comes before the required order
     * number. A caller that omits it must name the argument, as in
     * checkPayState(unifiedOrderNumber = no). A lone positional string would bind to userId and
     * leave unifiedOrderNumber unset, which does not compile.
     */
    @GET("app/order/status/unifiedOrderNumber")
    suspend fun checkPayState(
        @Query("accountId") userId: String = CSLocalRepo.userIdPlatform(),
        @Query("unifiedOrderNumber") unifiedOrderNumber: String
    ): ApiResponse<Int>


    /**
     * Takes no parameters, and the payload is a single string.
     */
    @GET("app/order/user/email")
    suspend fun checkExistEmailOnCheckout(): ApiResponse<String>


    /**
     * The purchase buffer is written by the Retrofit converter as the JSON request body.
     */
    @POST("app/order/submit")
    suspend fun checkout(@Body buffer: OpPurchaseBuffer): ApiResponse<CommonCheckoutPreDataWrapper>

    /**
     * orderType is a String here, unlike the Int type filters elsewhere in this interface. The
     * page size defaults to 20.
     */
    @GET("app/order/list")
    suspend fun mineOrders(
        @Query("orderType") type: String,
        @Query("pageNum") num: Int,
        @Query("pageSize") size: Int = 20
    ): ApiResponse<List<MineOrderListBean>>


    @GET("app/invoicetitle/list")
    suspend fun mineReceiptTitleList(): ApiResponse<List<OpReceiptManagerList>>

    @GET("app/invoicetitle/view")
    suspend fun mineReceiptTitleDetail(
        @Query("invoiceTitleId") titleId: String
    ): ApiResponse<OpReceiptManagerList>

    /**
     * Shares the ReqReceiptTitleEditor body type with applyOrderReceipt, so a change to that bean
     * affects both requests.
     */
    @POST("app/invoicetitle/submit")
    suspend fun mineReceiptTitleInsert(@Body buffer: ReqReceiptTitleEditor): ApiResponse<Any>

    /**
     * Deletion is a GET with the title id in the query string, not a POST body.
     */
    @GET("app/invoicetitle/delete")
    suspend fun mineReceiptTitleDelete(
        @Query("invoiceTitleId") titleId: String
    ): ApiResponse<Any>

    @POST("app/order/invoice/apply")
    suspend fun applyOrderReceipt(@Body buffer: ReqReceiptTitleEditor): ApiResponse<Any>

    /**
     * All three values are required query parameters. Note that the mail query name is spelled
     * eMail.
     */
    @GET("app/order/invoice/send")
    suspend fun sendReceiptWithOrder(
        @Query("orderId") orderId: String,
        @Query("electronicInvoiceId") electronicInvoiceId: String,
        @Query("eMail") eMail: String
    ): ApiResponse<Any>


    @POST("app/scan/code/equipment/bind")
    suspend fun qrBindDeviceToStore(@Body buffer: ReqQrBindDeviceBuffer): ApiResponse<Any>

    /**
     * The scan data is posted as a body, and the check-in detail comes back in the response.
     */
    @POST("app/scan/code/punch/clock")
    suspend fun qrCheckinCourseDetail(@Body buffer: ReqQrCourseCheckInDetail): ApiResponse<QrCourseCheckInDetailBean>


    /**
     * Both filters default to empty strings, so a caller can pass only the page. pageNum follows a
     * defaulted String and must be named, as in tralsnCourseList(pageNum = 1). A bare
     * tralsnCourseList(1) would try to bind 1 to classificationId.
     */
    @GET("app/trainCourse/list")
    suspend fun tralsnCourseList(
        @Query("classificationId") classificationId: String = "",
        @Query("pageNum") pageNum: Int,
        @Query("excludeCourseId") excludeCourseId: String = "",
        @Query("pageSize") pageSize: Int = 20
    ): ApiResponse<List<TralsnCourseInfoBean>>


    /**
     * All three arguments are required, including the Int sent as isStatisticsBrowseNum.
     */
    @GET("app/trainCourse/details")
    suspend fun tralsnDetail(
        @Query("courseId") courseId: String,
        @Query("isStatisticsBrowseNum") isStatisticsBrowseNum: Int,
        @Query("storeId") storeId: String
    ): ApiResponse<TrainLessonData>


    /**
     * Keyed by classHourId alone, whereas the other training-course calls key on courseId.
     */
    @GET("app/trainCourse/video/playVoucher")
    suspend fun checkTralsnVideoAuth(
        @Query("classHourId") classHourId: String
    ): ApiResponse<CourseVideoAuthBean>

    @GET("app/trainCourse/trywatch/submit")
    suspend fun uploadTralsnVideoState(
        @Query("courseId") courseId: String,
        @Query("classHourId") classHourId: String,
        @Query("type") type: Int
    ): ApiResponse<Any>

    /**
     * Both the list and its entries are nullable, so callers must handle a null payload as well as
     * null elements.
     */
    @GET("app/order/store/buy/courses/status")
    suspend fun checkTralsnPurchasedStores(
        @Query("courseId") courseId: String
    ): ApiResponse<List<String?>?>

    /**
     * Paged by pageNum with a default page size of 20.
     */
    @GET("app/trainCourse/comment/list")
    suspend fun tralsnDetailReviewList(
        @Query("courseId") courseId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 20
    ): ApiResponse<List<OpTralsnDetailReviewListBean>>

    @POST("app/trainCourse/send/scoreAndComment")
    suspend fun submitTralsnReview(@Body buffer: ReqTralsnReviewSubmitBuffer): ApiResponse<Any>

    @POST("app/trainCourse/watch/duration/timer")
    suspend fun uploadVideoProgress(@Body buffer: OpUploadVideoProgress): ApiResponse<Any>


    /**
     * Same calling shape as tralsnCourseList. The parameter named excludeCourseId is sent as
     * excludeActivityProgramId.
     */
    @GET("app/ActivityProgram/list")
    suspend fun activitiesList(
        @Query("classificationId") classificationId: String = "",
        @Query("pageNum") pageNum: Int,
        @Query("excludeActivityProgramId") excludeCourseId: String = "",
        @Query("pageSize") pageSize: Int = 20
    ): ApiResponse<List<OpActPlanInfoBean>>

    @GET("app/ActivityProgram/details")
    suspend fun activitiesDetail(
        @Query("activityProgramId") actId: String,
        @Query("isStatisticsBrowseNum") isStatisticsBrowseNum: Int
    ): ApiResponse<OpActPlanDetailWrapperBean>

    @GET("app/ActivityProgram/userfollow/status")
    suspend fun checkSubscribeState(
        @Query("moduleType") moduleType: Int
    ): ApiResponse<Int>


    /**
     * Sets followStatus for a moduleType. checkSubscribeState reads the stored value back as an
     * Int for the same moduleType.
     */
    @GET("app/ActivityProgram/set/userfollow")
    suspend fun toggleSubscribeState(
        @Query("moduleType") moduleType: Int,
        @Query("followStatus") followStatus: Int,
    ): ApiResponse<Any>

    /**
     * Returns posters linked to one activity, using the same bean type as posterList.
     */
    @GET("app/ActivityProgram/relation/poster/list")
    suspend fun moreRecommendsPosterOnAct(
        @Query("activityProgramId") actId: String
    ): ApiResponse<List<OpPosterListBean>>


    /**
     * The parameter named excludeCourseId is sent here as excludePosterId, and pageNum must again
     * be named.
     */
    @GET("app/poster/list")
    suspend fun posterList(
        @Query("classificationId") classificationId: String = "",
        @Query("pageNum") pageNum: Int,
        @Query("excludePosterId") excludeCourseId: String = "",
        @Query("pageSize") pageSize: Int = 20
    ): ApiResponse<List<OpPosterListBean>>

    @GET("app/poster/details")
    suspend fun posterDetail(
        @Query("posterId") posterId: String,
        @Query("isStatisticsBrowseNum") isStatisticsBrowseNum: Int
    ): ApiResponse<OpPosterDetailWrapperBean>


    /**
     * storeId defaults to CSLocalRepo.curStoreId(), read at call time, so calling without
     * arguments follows the currently stored store.
     */
    @GET("app/HomePage/list")
    suspend fun mainHomeSettings(
        @Query("storeId") storeId: String = CSLocalRepo.curStoreId()
    ): ApiResponse<List<OpCommonMainHomeSettingsBean>>

    @GET("app/manufactor/list")
    suspend fun equipBrandList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 20
    ): ApiResponse<List<OpEquipAdvisoryRecommend>>


    /**
     * brandId is sent as manufactorId, matching the query name used by equipProductListByBrand.
     */
    @GET("app/manufactor/details")
    suspend fun equipBrandDetail(
        @Query("manufactorId") brandId: String,
        @Query("isStatisticsBrowseNum") isStatisticsBrowseNum: Int
    ): ApiResponse<OpEquipBrandDetailWrapperBean>

    @GET("app/industry/product/list")
    suspend fun equipProductListByBrand(
        @Query("manufactorId") brandId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 20
    ): ApiResponse<List<OpEquipBrandHotProductBean>>

    /**
     * The parameter named manufacturerProductId is sent as productId.
     */
    @GET("app/industry/product/details")
    suspend fun equipProductDetail(
        @Query("productId") manufacturerProductId: String,
        @Query("isStatisticsBrowseNum") isStatisticsBrowseNum: Int
    ): ApiResponse<OpEquipProductDetailWrapperBean>

    @POST("app/manufactor/contacts/mobile/submit")
    suspend fun analysisEquipDetailContactClick(@Body buffer: ReqAnalysisEquipDetailContactClick): ApiResponse<Any>

    /**
     * Both identities default from CSLocalRepo: accountId from userIdPlatform() and userId from
     * userIdBusi(). smsProductList() therefore needs no arguments.
     */
    @GET("app/sms/list")
    suspend fun smsProductList(
        @Query("accountId") accountId: String = CSLocalRepo.userIdPlatform(),
        @Query("userId") userId: String = CSLocalRepo.userIdBusi(),
    ): ApiResponse<List<OpSMSProductListBean>>

    @GET("app/sms/store/list")
    suspend fun smsSupportStoreList(
        @Query("smsSetMealId") mealId: String
    ): ApiResponse<List<OpSMSSupportStoreList>>

    @GET("app/sms/purchase/instructions")
    suspend fun smsProductPurchaseDesc(): ApiResponse<String>

}
