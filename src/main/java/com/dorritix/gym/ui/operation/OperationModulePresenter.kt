/*
 * Sends the operation module's backend requests (courses, activities, posters, equipment, orders,
 * receipts, SMS products, QR events, statistics) and hands each outcome to the attached view or to
 * a caller's lambda. Most methods start a coroutine with baseScope.launchWhenCreated, wrap one
 * request in api { }, and then check two things: whether the call succeeded and whether v
 * implements the view interface for that result. If either check fails, v.onFailed gets the
 * result's error and code; otherwise the matching callback gets the data. Some methods report only
 * through a lambda and a few only log failures. The presenter keeps no state between calls, and v
 * is read only after the request returns.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.commonTabsAndRecommendsRequest
import com.dorritix.gym.bean.equipBrandDetailRequest
import com.dorritix.gym.bean.equipBrandListRequest
import com.dorritix.gym.bean.equipProductDetailRequest
import com.dorritix.gym.bean.equipProductListByBrandRequest
import com.dorritix.gym.bean.homeSettingsRequest
import com.dorritix.gym.bean.mineLessonsRequest
import com.dorritix.gym.bean.mineOrderDetailRequest
import com.dorritix.gym.bean.mineOrdersRequest
import com.dorritix.gym.bean.common.GymCommonConf
import com.dorritix.gym.bean.operation.CourseVideoAuthBean
import com.dorritix.gym.bean.operation.OpSMSProductListBean
import com.dorritix.gym.bean.pay.CommonCheckoutPreDataWrapper
import com.dorritix.gym.bean.req.OpPurchaseBuffer
import com.dorritix.gym.bean.req.OpUploadVideoProgress
import com.dorritix.gym.bean.req.ReqQrBindDeviceBuffer
import com.dorritix.gym.bean.req.ReqQrCourseCheckInDetail
import com.dorritix.gym.bean.req.ReqReceiptTitleEditor
import com.dorritix.gym.bean.req.ReqTralsnReviewSubmitBuffer
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.operation.v.IGymCommonConf
import com.dorritix.gym.ui.operation.v.IMainHomeOpSettings
import com.dorritix.gym.ui.operation.v.IOpActPlanDetail
import com.dorritix.gym.ui.operation.v.IOpActPlanInfoList
import com.dorritix.gym.ui.operation.v.IOpCheckoutOrder
import com.dorritix.gym.ui.operation.v.IOpCommonTabsAndRecommends
import com.dorritix.gym.ui.operation.v.IOpEquipBrandDetail
import com.dorritix.gym.ui.operation.v.IOpEquipBrandList
import com.dorritix.gym.ui.operation.v.IOpEquipBrandProductList
import com.dorritix.gym.ui.operation.v.IOpEquipProductDetail
import com.dorritix.gym.ui.operation.v.IOpMoreRecommendsPosterOnAct
import com.dorritix.gym.ui.operation.v.IOpPosterDetail
import com.dorritix.gym.ui.operation.v.IOpPosterList
import com.dorritix.gym.ui.operation.v.IOpQrBindDeviceToStore
import com.dorritix.gym.ui.operation.v.IOpQrCheckinCourseDetail
import com.dorritix.gym.ui.operation.v.IOpSubscribeState
import com.dorritix.gym.ui.operation.v.ITralsnCourseList
import com.dorritix.gym.ui.operation.v.ITralsnDetail
import com.dorritix.gym.ui.operation.v.ITralsnMineLesson
import com.dorritix.gym.ui.operation.v.ITralsnReviewList
import com.dorritix.gym.ui.operation.v.ITralsnReviewSubmit
import com.dorritix.gym.ui.operation.v.ITralsnStoreLesson
import com.dorritix.gym.ui.operation.v.ITralsnStoreStaffList
import com.dorritix.gym.ui.work.busi.order.IMineOrderDetail
import com.dorritix.gym.ui.work.busi.order.IMineOrderList
import com.dorritix.gym.ui.work.sms.IPurchaseSMSProduct
import com.dorritix.gym.ui.work.sms.ISMSSupportStoreList
import com.dorritix.gym.util.CSLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Typed against IBaseView only, so each method narrows v with an is-check and a cast to the
 * interface it needs. One view can implement several of these interfaces and receive several kinds
 * of results from the same presenter.
 */
class OperationModulePresenter : BasePresenter<IBaseView>() {

    /**
     * A successful call with a null body reaches onOpSettings as an empty list, so the view never
     * has to handle null here.
     */
    fun homeSettings() {
        baseScope.launchWhenCreated {
            val result = api { homeSettingsRequest() }
            // This guard recurs in most methods below. A view that lacks the interface takes the
            // onFailed path even when the request succeeded, so a view must implement the
            // interface to receive data.
            if (!result.isSuccess || v !is IMainHomeOpSettings) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IMainHomeOpSettings).onOpSettings(result.result ?: emptyList())
        }
    }

    /**
     * One request feeds three view callbacks in a fixed order: banner, then tabs, then the special
     * and ordinary recommend lists together. Each list is copied into a new mutable list. If the
     * body or any single list is null, that callback gets null instead, so the view must handle
     * null for each section separately.
     */
    fun commonTabsAndRecommends(type: Int) {
        baseScope.launchWhenCreated {
            val result = api {
                commonTabsAndRecommendsRequest(type)
            }
            if (!result.isSuccess || v !is IOpCommonTabsAndRecommends) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            val resultData = result.result
            (v as IOpCommonTabsAndRecommends).onBanner(resultData?.carouselMapVoList?.toMutableList())
            (v as IOpCommonTabsAndRecommends).onTabs(resultData?.classificationVoList?.toMutableList())
            (v as IOpCommonTabsAndRecommends).onRecommends(
                resultData?.specialRecommenderVoList?.toMutableList(),
                resultData?.ordinaryRecommenderVoList?.toMutableList()
            )
        }
    }

    /**
     * The server answers with a number. Only the value 1 becomes true; any other value, including
     * a null result, is reported as false.
     */
    fun checkSubscribeState(type: Int) {
        baseScope.launchWhenCreated {
            val result = api {
                checkSubscribeStateRequest(type)
            }
            if (!result.isSuccess || v !is IOpSubscribeState) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpSubscribeState).onSubscribeState(result.result == 1)
        }
    }

    /**
     * Runs toggleSubscribeStateBlock inside the presenter's coroutine. That block takes the target
     * state first and the type second, the reverse of this method's parameter order. No view
     * callback is made here.
     */
    fun toggleSubscribeState(type: Int, targetCheckState: Boolean) {
        baseScope.launchWhenCreated {
            toggleSubscribeStateBlock(targetCheckState, type)
        }
    }

    /**
     * recommendOriCourseId may be null. orEmpty turns null into an empty string before the
     * request, so passing null and leaving the argument out send the same value.
     */
    fun tralsnCourseList(tabType: String, page: Int, recommendOriCourseId: String? = "") {
        baseScope.launchWhenCreated {
            val result = api { tralsnCourseListRequest(tabType, page, recommendOriCourseId.orEmpty()) }
            if (!result.isSuccess || v !is ITralsnCourseList) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as ITralsnCourseList).onCourseList(result.result)
        }
    }

    /**
     * The storeId default is evaluated on every call, so it reads CSLocalRepo.curStoreId() when
     * the method is invoked, not once. Pass storeId explicitly to query another store. The course
     * detail, possibly null, goes to the view unchanged.
     */
    fun tralsnDetail(courseId: String, isStatisticsBrowseNum: Int = 1, storeId: String = CSLocalRepo.curStoreId()) {
        baseScope.launchWhenCreated {
            val result = api { tralsnDetailRequest(courseId, isStatisticsBrowseNum, storeId) }
            if (!result.isSuccess || v !is ITralsnDetail) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as ITralsnDetail).onCourseDetail(result.result)
        }
    }

    /**
     * Unlike most methods here, this one suspends the caller and runs on Dispatchers.IO, so
     * onStores is invoked on an IO thread. A failed call yields an empty list. Null entries are
     * dropped, so ["a", null, "b"] becomes ["a", "b"], and a null result also becomes empty. The
     * caller therefore cannot tell a failure from having no stores.
     */
    suspend fun checkTralsnPurchasedStores(courseId: String, onStores: (List<String>) -> Unit) {
        withContext(Dispatchers.IO) {
            val result = api { checkTralsnPurchasedStoresRequest(courseId) }
            if (!result.isSuccess) {
                onStores(arrayListOf())
                return@withContext
            }
            onStores(result.result?.filterNotNull() ?: arrayListOf())
        }
    }

    /**
     * Errors go to the view's onFailed, and onAuth is then not called. On success onAuth runs even
     * when the result is null, so the callback must accept null. No interface check is made on the
     * view.
     */
    fun obtainTralsnVideoAuth(classHourId: String, onAuth: (CourseVideoAuthBean?) -> Unit) {
        baseScope.launchWhenCreated {
            val result = api { obtainTralsnVideoAuthRequest(classHourId) }
            if (!result.isSuccess) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            onAuth(result.result)
        }
    }

    /**
     * Launched in GlobalScope, so the upload is not cancelled with the presenter's scope. The
     * request's result is ignored. onCompleted runs after the request returns, whether or not it
     * succeeded, on a Dispatchers.Default thread because the launch names no dispatcher.
     */
    fun uploadVideoPlayProgress(progressBuffer: OpUploadVideoProgress, onCompleted: () -> Unit) {
        GlobalScope.launch {
            api { uploadVideoPlayProgressRequest(progressBuffer) }
            onCompleted()
        }
    }

    /**
     * excludeActivityProgramId is handled like recommendOriCourseId in tralsnCourseList: null
     * becomes an empty string. The list result is passed to the view as returned.
     */
    fun activitiesList(tabType: String, page: Int, excludeActivityProgramId: String? = "") {
        baseScope.launchWhenCreated {
            val result = api { activitiesListRequest(tabType, page, excludeActivityProgramId.orEmpty()) }
            if (!result.isSuccess || v !is IOpActPlanInfoList) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpActPlanInfoList).onActPlanList(result.result)
        }
    }

    /**
     * The activity detail, possibly null, goes straight to onActPlanDetail. isStatisticsBrowseNum
     * is sent as given and defaults to 1.
     */
    fun activitiesDetail(actId: String, isStatisticsBrowseNum: Int = 1) {
        baseScope.launchWhenCreated {
            val result = api { activitiesDetailRequest(actId, isStatisticsBrowseNum) }
            if (!result.isSuccess || v !is IOpActPlanDetail) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpActPlanDetail).onActPlanDetail(result.result)
        }
    }

    /**
     * page comes first here, but the request takes tabType first. excludePosterId cannot be null.
     * A null list reaches onPosterList as null; otherwise the view gets a mutable copy.
     */
    fun posterList(page: Int, tabType: String, excludePosterId: String = "") {
        baseScope.launchWhenCreated {
            val result = api { posterListRequest(tabType, page, excludePosterId) }
            if (!result.isSuccess || v !is IOpPosterList) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpPosterList).onPosterList(result.result?.toMutableList())
        }
    }

    /**
     * Same shape as activitiesDetail, keyed by poster id. The detail is passed on without a null
     * check.
     */
    fun posterDetail(posterId: String, isStatisticsBrowseNum: Int = 1) {
        baseScope.launchWhenCreated {
            val result = api { posterDetailRequest(posterId, isStatisticsBrowseNum) }
            if (!result.isSuccess || v !is IOpPosterDetail) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpPosterDetail).onPosterDetail(result.result)
        }
    }

    /**
     * A null body is replaced by a default-constructed CommonCheckoutPreDataWrapper, so
     * onCheckoutOrder always receives a non-null object.
     */
    fun checkout(buffer: OpPurchaseBuffer) {
        baseScope.launchWhenCreated {
            val result = api {
                checkoutRequest(buffer)
            }
            if (!result.isSuccess || v !is IOpCheckoutOrder) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpCheckoutOrder).onCheckoutOrder(
                result.result ?: CommonCheckoutPreDataWrapper()
            )
        }
    }

    /**
     * Never reports errors to the view. A failed call and a null result both reach onExistEmail as
     * an empty string, so the callback cannot tell them apart from an empty address sent by the
     * server.
     */
    fun checkExistEmailOnCheckout(onExistEmail: (String) -> Unit) {
        baseScope.launchWhenCreated {
            val result = api {
                checkExistEmailOnCheckoutRequest()
            }
            if (!result.isSuccess) {
                onExistEmail("")
                return@launchWhenCreated
            }
            onExistEmail.invoke(result.result ?: "")
        }
    }

    /**
     * The page number is forwarded unchanged. A null list reaches the view as null; otherwise the
     * view gets a mutable copy.
     */
    fun equipBrandList(page: Int) {
        baseScope.launchWhenCreated {
            val result = api {
                equipBrandListRequest(page)
            }
            if (!result.isSuccess || v !is IOpEquipBrandList) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpEquipBrandList).onEquipBrandList(result.result?.toMutableList())
        }
    }

    /**
     * The brand detail goes to the view unchanged, null included. isStatisticsBrowseNum defaults
     * to 1, as in the other detail calls.
     */
    fun equipBrandDetail(brandId: String, isStatisticsBrowseNum: Int = 1) {
        baseScope.launchWhenCreated {
            val result = api { equipBrandDetailRequest(brandId, isStatisticsBrowseNum) }
            if (!result.isSuccess || v !is IOpEquipBrandDetail) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpEquipBrandDetail).onEquipBrandDetail(result.result)
        }
    }

    /**
     * Products go to onEquipBrandProducts exactly as the request returned them, with no copy and
     * no null replacement, unlike equipBrandList.
     */
    fun equipProductListByBrand(brandId: String, page: Int) {
        baseScope.launchWhenCreated {
            val result = api { equipProductListByBrandRequest(brandId, page) }
            if (!result.isSuccess || v !is IOpEquipBrandProductList) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpEquipBrandProductList).onEquipBrandProducts(result.result)
        }
    }

    /**
     * Same pattern as equipBrandDetail, keyed by product id instead of brand id.
     */
    fun equipProductDetail(productId: String, isStatisticsBrowseNum: Int = 1) {
        baseScope.launchWhenCreated {
            val result = api { equipProductDetailRequest(productId, isStatisticsBrowseNum) }
            if (!result.isSuccess || v !is IOpEquipProductDetail) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpEquipProductDetail).onEquipProductDetail(result.result)
        }
    }

    /**
     * A null lesson list becomes an empty list before onMineLesson. sortType and page go to the
     * request unchanged.
     */
    fun mineLessons(sortType: Int, page: Int) {
        baseScope.launchWhenCreated {
            val result = api { mineLessonsRequest(sortType, page) }
            if (!result.isSuccess || v !is ITralsnMineLesson) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as ITralsnMineLesson).onMineLesson(result.result ?: emptyList())
        }
    }

    /**
     * The view gets a mutable copy of the list, or null when the result is null.
     */
    fun storeLessonProgress(page: Int) {
        baseScope.launchWhenCreated {
            val result = api { storeLessonProgressRequest(page) }
            if (!result.isSuccess || v !is ITralsnStoreLesson) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as ITralsnStoreLesson).onStoreLessons(result.result?.toMutableList())
        }
    }

    /**
     * Course, store and page are all required. The staff list is passed on without a null check.
     */
    fun storeStaffLessonProgress(courseId: String, storeId: String, page: Int) {
        baseScope.launchWhenCreated {
            val result = api { storeStaffLessonProgressRequest(courseId, storeId, page) }
            if (!result.isSuccess || v !is ITralsnStoreStaffList) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as ITralsnStoreStaffList).onStoreStaffList(result.result)
        }
    }

    /**
     * orderType and page are forwarded as given. The orders result reaches the view unchanged,
     * null included.
     */
    fun mineOrders(orderType: Int, page: Int) {
        baseScope.launchWhenCreated {
            val result = api { mineOrdersRequest(orderType, page) }
            if (!result.isSuccess || v !is IMineOrderList) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IMineOrderList).onMineOrders(result.result)
        }
    }

    /**
     * The order detail, possibly null, goes straight to onMineOrderDetail.
     */
    fun mineOrderDetail(orderId: String) {
        baseScope.launchWhenCreated {
            val result = api { mineOrderDetailRequest(orderId) }
            if (!result.isSuccess || v !is IMineOrderDetail) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IMineOrderDetail).onMineOrderDetail(result.result)
        }
    }

    /**
     * Reports only through the lambda, never the view. On failure it passes false with the
     * exception's message, or an empty string when the message is null. On success it passes true
     * with an empty string. onFailed is not called.
     */
    fun updateOrderEmail(orderId: String, email: String, onResult: (Boolean, String) -> Unit) {
        baseScope.launchWhenCreated {
            val result = api { updateOrderEmailRequest(orderId, email) }
            if (!result.isSuccess) {
                onResult(false, result.e.message ?: "")
                return@launchWhenCreated
            }
            onResult(true, "")
        }
    }

    /**
     * Same result contract as updateOrderEmail: false with the error message on failure, true with
     * an empty string on success.
     */
    fun resendOrderEmail(orderId: String, onResult: (Boolean, String) -> Unit) {
        baseScope.launchWhenCreated {
            val result = api { resendOrderEmailRequest(orderId) }
            if (!result.isSuccess) {
                onResult(false, result.e.message ?: "")
                return@launchWhenCreated
            }
            onResult(true, "")
        }
    }

    /**
     * Keyed by productId. The list is copied to a mutable list, or passed as null.
     */
    fun moreRecommendsPosterWithAct(productId: String) {
        baseScope.launchWhenCreated {
            val result = api {
                moreRecommendsPosterWithActRequest(productId)
            }
            if (!result.isSuccess || v !is IOpMoreRecommendsPosterOnAct) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpMoreRecommendsPosterOnAct).onMRPosterOnAct(result.result?.toMutableList())
        }
    }

    fun checkGymConf() {
        // The config is passed on only when the view implements IGymCommonConf. On failure the
        // config is null and nothing is passed on; onFailed is never called.
        checkGymConf { config ->
            if (v is IGymCommonConf && config != null) {
                (v as IGymCommonConf).onGymCommonConf(config)
            }
        }
    }

    /**
     * On failure onResult gets null and the error code is dropped. A successful call can also
     * yield null, so every caller must null-check, as checkGymConf() does.
     */
    fun checkGymConf(onResult: (GymCommonConf?) -> Unit) {
        baseScope.launchWhenCreated {
            val result = api { checkGymConfRequest() }
            if (!result.isSuccess) {
                onResult(null)
                return@launchWhenCreated
            }
            onResult(result.result)
        }
    }

    /**
     * Issues two requests in sequence in the same coroutine: the product list first, then the
     * purchase description. The description request starts only after the list call returns and
     * runs whatever the list's outcome. Null results become an empty list and an empty string.
     */
    fun smsProductList() {
        baseScope.launchWhenCreated {
            val result = api { smsProductListRequest() }
            if (result.isSuccess && v is IPurchaseSMSProduct) {
                (v as IPurchaseSMSProduct).onProductList(result.result ?: emptyList())
            } else {
                // This branch does not return, unlike the guard pattern elsewhere. A failure here
                // still lets the description request run, so one call can raise onFailed twice.
                v.onFailed(result.e, result.code)
            }

            val descResult = api { smsProductDescRequest() }
            if (descResult.isSuccess && v is IPurchaseSMSProduct) {
                (v as IPurchaseSMSProduct).onPurchaseDesc(descResult.result ?: "")
            } else {
                v.onFailed(descResult.e, descResult.code)
            }
        }
    }

    /**
     * srcProduct is sent with the request and also handed back to onSmsSupportStoreList beside the
     * stores, so the view can match the stores to the product it asked about. A null store list
     * becomes an empty list.
     */
    fun smsSupportStores(srcProduct: OpSMSProductListBean?) {
        baseScope.launchWhenCreated {
            val result = api { smsSupportStoresRequest(srcProduct) }
            if (result.isSuccess && v is ISMSSupportStoreList) {
                (v as ISMSSupportStoreList).onSmsSupportStoreList(
                    result.result ?: emptyList(),
                    srcProduct
                )
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    /**
     * A null review list becomes an empty list before onReviewList.
     */
    fun tralsnReviewList(courseId: String, page: Int) {
        baseScope.launchWhenCreated {
            val result = api { tralsnReviewListRequest(courseId, page) }
            if (!result.isSuccess || v !is ITralsnReviewList) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as ITralsnReviewList).onReviewList(result.result ?: emptyList())
        }
    }

    /**
     * onSubmit carries no data; being called is the only success signal.
     */
    fun submitTralsnReview(buffer: ReqTralsnReviewSubmitBuffer) {
        baseScope.launchWhenCreated {
            val result = api { submitTralsnReviewRequest(buffer) }
            if (!result.isSuccess || v !is ITralsnReviewSubmit) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as ITralsnReviewSubmit).onSubmit()
        }
    }

    /**
     * A null result becomes an empty mutable list, so the view always gets a list it can modify.
     */
    fun mineReceiptList() {
        baseScope.launchWhenCreated {
            val result = api { mineReceiptListRequest() }
            if (!result.isSuccess || v !is IOPReceiptTitleList) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOPReceiptTitleList).onReceiptTitleList(result.result?.toMutableList() ?: mutableListOf())
        }
    }

    /**
     * The receipt title detail is passed on as returned, null included.
     */
    fun mineReceiptDetail(receiptTitleId: String) {
        baseScope.launchWhenCreated {
            val result = api { mineReceiptDetailRequest(receiptTitleId) }
            if (!result.isSuccess || v !is IOPReceiptTitleDetail) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOPReceiptTitleDetail).onReceiptTitleDetail(result.result)
        }
    }

    /**
     * onReceiptTitleRemove takes no data. The view must refresh its own list after a removal.
     */
    fun mineReceiptRemove(receiptTitleId: String) {
        baseScope.launchWhenCreated {
            val result = api { mineReceiptRemoveRequest(receiptTitleId) }
            if (!result.isSuccess || v !is IOPReceiptTitleRemove) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOPReceiptTitleRemove).onReceiptTitleRemove()
        }
    }

    /**
     * Inserts a receipt title from the editor request. Success is signalled by a call with no
     * data.
     */
    fun mineReceiptInsert(req: ReqReceiptTitleEditor) {
        baseScope.launchWhenCreated {
            val result = api { mineReceiptInsertRequest(req) }
            if (!result.isSuccess || v !is IOPReceiptTitleInsert) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOPReceiptTitleInsert).onReceiptTitleInsert()
        }
    }

    /**
     * The order id, invoice id and address go to the request unchanged. onOrderReceiptSent takes
     * no data.
     */
    fun sendOrderReceipt(orderId: String, electronicInvoiceId: String, eMail: String) {
        baseScope.launchWhenCreated {
            val result = api { sendOrderReceiptRequest(orderId, electronicInvoiceId, eMail) }
            if (!result.isSuccess || v !is IOPOrderReceiptSent) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOPOrderReceiptSent).onOrderReceiptSent()
        }
    }

    /**
     * Uses the same request type as mineReceiptInsert but calls a different endpoint and a
     * different view interface.
     */
    fun applyOrderReceipt(req: ReqReceiptTitleEditor) {
        baseScope.launchWhenCreated {
            val result = api { applyOrderReceiptRequest(req) }
            if (!result.isSuccess || v !is IOPOrderApplyReceipt) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOPOrderApplyReceipt).onOrderApplyReceipt()
        }
    }

    /**
     * Binding success is reported through a callback with no data. Failures and wrong view types
     * go to onFailed.
     */
    fun qrEventBindDevice(buffer: ReqQrBindDeviceBuffer) {
        baseScope.launchWhenCreated {
            val result = api { qrEventBindDeviceRequest(buffer) }
            if (!result.isSuccess || v !is IOpQrBindDeviceToStore) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpQrBindDeviceToStore).onQrBindDevice()
        }
    }

    /**
     * The check-in course detail, possibly null, goes straight to the view.
     */
    fun qrEventCheckinCourseDetail(buffer: ReqQrCourseCheckInDetail) {
        baseScope.launchWhenCreated {
            val result = api { qrEventCheckinCourseDetailRequest(buffer) }
            if (!result.isSuccess || v !is IOpQrCheckinCourseDetail) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IOpQrCheckinCourseDetail).onQrCheckinCourseDetail(result.result)
        }
    }

    /**
     * Fire-and-forget report: the view is never notified, and success is silent. A failure is only
     * logged, with the result's code and message.
     */
    fun uploadTralsnVideoState(courseId: String, classHourId: String, type: Int) {
        baseScope.launchWhenCreated {
            val result = api { uploadTralsnVideoStateRequest(courseId, classHourId, type) }
            if (!result.isSuccess) {
                CSLogger.e(
                    this,
                    "uploadTralsnVideoState 上报课程观看统计失败 code: ${result.code} msg: ${result.msg}"
                )
            }
        }
    }

    /**
     * Same fire-and-forget pattern as uploadTralsnVideoState, for a contact click on an equipment
     * product. The failure log includes the code and message.
     */
    fun analysisEquipDetailContactClick(productId: String, contactId: String) {
        baseScope.launchWhenCreated {
            val result = api { analysisEquipDetailContactClickRequest(productId, contactId) }
            if (!result.isSuccess) {
                CSLogger.e(
                    this,
                    "analysisEquipDetailContactClick 器械商品联系人点击统计失败 code: ${result.code} msg: ${result.msg}"
                )
            }
        }
    }
}
