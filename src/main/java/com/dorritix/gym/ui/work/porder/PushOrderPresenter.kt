package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.EnumContractProductType
import com.dorritix.gym.bean.common.PaymentSettings
import com.dorritix.gym.bean.porder.CheckOfflinePayBean
import com.dorritix.gym.bean.porder.CheckOnlinePayEnableBean
import com.dorritix.gym.bean.porder.POLessonDetailBean
import com.dorritix.gym.bean.porder.POMSCardBean
import com.dorritix.gym.bean.porder.PushOrderPrepayQrInfoBean
import com.dorritix.gym.bean.porder.PushOrderRecordDetail
import com.dorritix.gym.bean.req.POMSCardList
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.bean.req.PushOrderRecordList
import com.dorritix.gym.bean.req.ReqExApproveList
import com.dorritix.gym.bean.req.ReqExApproveOp
import com.dorritix.gym.bean.req.ReqExApproveSettingsSetup
import com.dorritix.gym.bean.work.busi.ExApproveDetailBean
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApSettingsData
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApSettingsSetup
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApproveDetail
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApproveList
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApproveOp
import com.dorritix.gym.ui.work.porder.pushExpMshipCard as pushExpMshipCardCall
import com.dorritix.gym.ui.work.porder.pushOrderCoachLesson as pushOrderCoachLessonCall
import com.dorritix.gym.ui.work.porder.pushOrderMshipCard as pushOrderMshipCardCall
import com.dorritix.gym.ui.work.porder.view.IExApproveCenter
import com.dorritix.gym.ui.work.porder.view.IOrderExtraNotes
import com.dorritix.gym.ui.work.porder.view.IPOCoachLessonDetail
import com.dorritix.gym.ui.work.porder.view.IPOCoachLessonList
import com.dorritix.gym.ui.work.porder.view.IPOCoachList
import com.dorritix.gym.ui.work.porder.view.IPOCoursePackageList
import com.dorritix.gym.ui.work.porder.view.IPOExpMshipCardList
import com.dorritix.gym.ui.work.porder.view.IPOMshipCardDetail
import com.dorritix.gym.ui.work.porder.view.IPOMshipCardList
import com.dorritix.gym.ui.work.porder.view.IPOPrepayOrderQrInfo
import com.dorritix.gym.ui.work.porder.view.IPORecordDetail
import com.dorritix.gym.ui.work.porder.view.IPOValidCardList
import com.dorritix.gym.ui.work.porder.view.IPayResult4ScanQrCode
import com.dorritix.gym.ui.work.porder.view.IPushOrderCard
import com.dorritix.gym.ui.work.todo.IMainWorkFollowList
import com.dorritix.gym.ui.work.todo.IMainWorkTodoList

/**
 * Holds no state of its own; each public method returns as soon as it has launched, so results
 * reach the caller later, through v or through a lambda argument.
 */
class PushOrderPresenter : BasePresenter<IBaseView>() {

    /**
     * 推单 - 会籍卡列表
     */
    fun mshipCardList(req: POMSCardList) {
        // The request and the view callback are handled by loadMshipCardList, an extension of this
        // presenter so it can reach the view.
        baseScope.launchWhenCreated { loadMshipCardList(req) }
    }

    /**
     * 推单 - 会籍体验卡列表
     */
    fun expMshipCardList(page: Int, keyword: String? = null) {
        // keyword defaults to null and is passed to fetchExpMshipCardList as given, together with
        // the page number.
        baseScope.launchWhenCreated {
            val httpResp = api { fetchExpMshipCardList(page, keyword) }
            // If the call succeeds but v does not implement IPOExpMshipCardList, the else branch
            // still runs and v.onFailed gets that response's e and code; the same holds in the
            // other methods that pair isSuccess() with a type test.
            if (httpResp.isSuccess() && v is IPOExpMshipCardList) {
                (v as IPOExpMshipCardList).onExpMshipCardList(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    /**
     * 教练列表
     */
    fun coachList(
        storeId: String = CSLocalRepo.curStoreId(),
        userType: Int = 2
    ) {
        // Default arguments are evaluated on each call, so storeId follows
        // CSLocalRepo.curStoreId() at calling time; userType 2 is only passed through.
        baseScope.launchWhenCreated {
            val httpResp = api { fetchCoachList(storeId, userType) }
            if (httpResp.isSuccess() && v is IPOCoachList) {
                (v as IPOCoachList).onCoachList(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    /**
     * 推单 - 课程私教列表
     */
    fun coachListPushOrder(
        storeId: String = CSLocalRepo.curStoreId()
    ) {
        baseScope.launchWhenCreated {
            val httpResp =
                api { fetchCoachListPushOrder(storeId) }
            // Uses the same IPOCoachList.onCoachList callback as coachList, swimcoachListPushOrder
            // and coachFilterList, so the callback itself does not say which of them loaded the
            // list.
            if (httpResp.isSuccess() && v is IPOCoachList) {
                (v as IPOCoachList).onCoachList(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    /**
     * 推单 - 游泳课程私教列表
     */
    fun swimcoachListPushOrder(
        storeId: String = CSLocalRepo.curStoreId()
    ) {
        baseScope.launchWhenCreated {
            val httpResp =
                api { swimcoachListCall(storeId) }
            // Same delivery as coachListPushOrder; only the request, swimcoachListCall, differs.
            if (httpResp.isSuccess() && v is IPOCoachList) {
                (v as IPOCoachList).onCoachList(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    /**
     * 推单 - 课程私教课程列表
     */
    fun coachLessonList(
        staffId: String,
        storeId: String = CSLocalRepo.curStoreId(),
        memberId: String
    ) {
        baseScope.launchWhenCreated {
            // Arguments go to fetchCoachLessonList as storeId, staffId, memberId, not in this
            // method's parameter order; since storeId's default sits between required parameters,
            // callers must name memberId to use it, e.g. coachLessonList("s1", memberId = "m1").
            val httpResp = api { fetchCoachLessonList(storeId, staffId, memberId) }
            if (httpResp.isSuccess() && v is IPOCoachLessonList) {
                (v as IPOCoachLessonList).onLesson(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }
    /**
     * 推单 - 游泳课程私教课程列表
     */
    fun swimcoachLessonList(
        staffId: String,
        storeId: String = CSLocalRepo.curStoreId(),
        memberId: String
    ) {
        baseScope.launchWhenCreated {
            // Mirrors coachLessonList, including the storeId-first argument order, but calls
            // swimcoachLessonListCall; results arrive through the same onLesson callback.
            val httpResp = api { swimcoachLessonListCall(storeId, staffId, memberId) }
            if (httpResp.isSuccess() && v is IPOCoachLessonList) {
                (v as IPOCoachLessonList).onLesson(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    /**
     * 推单 - 课程私教课程详情
     */
    fun coachLessonDetail(lessonUpId: String, memberId: String) {
        baseScope.launchWhenCreated {
            // lessonUpId and memberId are passed on in the order they were received.
            val httpResp = api { fetchCoachLessonDetail(lessonUpId, memberId) }
            if (httpResp.isSuccess() && v is IPOCoachLessonDetail) {
                (v as IPOCoachLessonDetail).onLessonDetail(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    /**
     * 推单 - 会籍卡详情
     */
    fun mshipCardDetail(productId: String) {
        baseScope.launchWhenCreated {
            // productId goes to fetchMshipCardDetail unchanged, and onCardDetail receives
            // httpResp.result as returned.
            val httpResp = api { fetchMshipCardDetail(productId) }
            if (httpResp.isSuccess() && v is IPOMshipCardDetail) {
                (v as IPOMshipCardDetail).onCardDetail(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    /**
     * 推单 - 提交推单
     */
    fun pushOrderMshipCard(action: PushOrderAction) {
        baseScope.launchWhenCreated {
            // checkContractNoValid always returns a non-null Pair, so this let block always runs;
            // for a null or empty contractNum it yields true without any request.
            checkContractNoValid(action.contractNum)?.let {
                if (!it.first) {
                    // A failed check reaches v.onFailed as a Throwable built from the check's
                    // message with code -1, and the return ends the coroutine so the order is
                    // never submitted.
                    v.onFailed(Throwable(it.second), -1)
                    return@launchWhenCreated
                }
            }
            // pushOrderMshipCardCall is the top-level pushOrderMshipCard imported under an alias;
            // an unqualified call here would resolve to this member method of the same name
            // instead.
            val httpResp = api { pushOrderMshipCardCall(action) }
            // On success the record detail goes to onPushCompleted with 1; the other submit
            // methods pass 5, 2, 7 and 8, so the number tells the callback which submit method
            // finished.
            if (httpResp.isSuccess() && v is IPushOrderCard) {
                (v as IPushOrderCard).onPushCompleted(
                    httpResp.result,
                    1
                )
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    /**
     * 推单 - 提交体验卡推单
     */
    fun pushExpMshipCard(action: PushOrderAction) {
        baseScope.launchWhenCreated {
            // Unlike the other submit methods, this one skips checkContractNoValid and sends the
            // action straight away.
            val httpResp = api { pushExpMshipCardCall(action) }
            // Completion is tagged 5 for onPushCompleted.
            if (httpResp.isSuccess() && v is IPushOrderCard) {
                (v as IPushOrderCard).onPushCompleted(
                    httpResp.result,
                    5
                )
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    fun pushOrderCoachLesson(action: PushOrderAction) {
        baseScope.launchWhenCreated {
            // Same contract number gate as pushOrderMshipCard: a failed check reaches v.onFailed
            // with code -1 and the lesson order is not sent.
            checkContractNoValid(action.contractNum)?.let {
                if (!it.first) {
                    v.onFailed(Throwable(it.second), -1)
                    return@launchWhenCreated
                }
            }
            val httpResp =
                api { pushOrderCoachLessonCall(action) }
            // Completion is tagged 2 for onPushCompleted.
            if (httpResp.isSuccess() && v is IPushOrderCard) {
                (v as IPushOrderCard).onPushCompleted(
                    httpResp.result,
                    2
                )
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    fun pushOrderPackage(action: PushOrderAction) {
        baseScope.launchWhenCreated {
            // Gated by checkContractNoValid like the other submits that carry a contract number.
            checkContractNoValid(action.contractNum)?.let {
                if (!it.first) {
                    v.onFailed(Throwable(it.second), -1)
                    return@launchWhenCreated
                }
            }
            val httpResp =
                api { pushOrderPackageCall(action) }
            // Completion is tagged 7 for onPushCompleted.
            if (httpResp.isSuccess() && v is IPushOrderCard) {
                (v as IPushOrderCard).onPushCompleted(
                    httpResp.result,
                    7
                )
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    fun pushOrderValidCard(action: PushOrderAction) {
        baseScope.launchWhenCreated {
            // Gated by checkContractNoValid; a failed check returns before pushOrderValidCardCall
            // is reached.
            checkContractNoValid(action.contractNum)?.let {
                if (!it.first) {
                    v.onFailed(Throwable(it.second), -1)
                    return@launchWhenCreated
                }
            }
            val httpResp =
                api { pushOrderValidCardCall(action) }
            // Completion is tagged 8 for onPushCompleted.
            if (httpResp.isSuccess() && v is IPushOrderCard) {
                (v as IPushOrderCard).onPushCompleted(
                    httpResp.result,
                    8
                )
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    /**
     * 推单记录列表
     */
    fun recordList(list: PushOrderRecordList) {
        // Handled by recordListAction, an extension of this presenter so it can deliver results to
        // the view.
        baseScope.launchWhenCreated { recordListAction(list) }
    }

    /**
     * 推单记录详情
     */
    fun recordDetail(orderId: String) {
        baseScope.launchWhenCreated {
            // orderId goes to recordDetailCall unchanged, and the detail reaches
            // IPORecordDetail.onRecordDetail.
            val httpResp = api { recordDetailCall(orderId) }
            if (httpResp.isSuccess() && v is IPORecordDetail) {
                (v as IPORecordDetail).onRecordDetail(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    /**
     * 审批中心
     */
    fun exApproveCenter() {
        baseScope.launchWhenCreated {
            val httpResp =
                api { fetchExApproveCenter() }
            // fetchExApproveCenter takes no parameters, so every call sends the same request and
            // only the response can differ.
            if (httpResp.isSuccess() && v is IExApproveCenter) {
                (v as IExApproveCenter).onEACenter(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    /**
     * Overloaded with the exApSettingsData below: this (Int, String) form loads settings, while
     * the (ReqExApproveSettingsSetup, String) form submits them; the argument types pick the
     * overload.
     */
    fun exApSettingsData(type: Int, storeId: String) {
        baseScope.launchWhenCreated {
            val httpResp = api { fetchExApproveSettingsData(type, storeId) }
            if (httpResp.isSuccess() && v is IExApSettingsData) {
                (v as IExApSettingsData).onSettingsData(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    fun exApSettingsData(
        req: ReqExApproveSettingsSetup,
        approverName: String
    ) {
        baseScope.launchWhenCreated {
            // Only success or failure matters here; no result value is read.
            val httpResp = api { submitExApproveSettingsSetup(req) }
            // On success onSetup receives configureUsers and businessType echoed from req plus
            // approverName, which is never sent in the request and only passes through to v.
            if (httpResp.isSuccess() && v is IExApSettingsSetup) {
                (v as IExApSettingsSetup).onSetup(
                    req.configureUsers,
                    approverName,
                    req.businessType
                )
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    fun exApproveList(req: ReqExApproveList) {
        baseScope.launchWhenCreated {
            val httpResp = api { fetchExApproveList(req) }
            if (httpResp.isSuccess() && v is IExApproveList) {
                (v as IExApproveList).onApproveList(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    fun exApproveDetail(caseId: String) {
        baseScope.launchWhenCreated {
            val httpResp = api { fetchExApproveDetail(caseId) }
            if (httpResp.isSuccess() && v is IExApproveDetail) {
                (v as IExApproveDetail).onApproveDetail(httpResp.result)
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    fun exApproveOp(req: ReqExApproveOp) {
        baseScope.launchWhenCreated {
            val httpResp = api { submitExApproveOp(req) }
            // onOperated is called without arguments, so nothing from a successful response
            // reaches v.
            if (httpResp.isSuccess() && v is IExApproveOp) {
                (v as IExApproveOp).onOperated()
            } else v.onFailed(httpResp.e, httpResp.code)
        }
    }

    fun workTodoList(page: Int = 1) {
        baseScope.launchWhenCreated {
            // page defaults to 1, so a call with no argument loads the first page.
            val httpResp = api { PushOrderTodoListFetcher(page) }
            // result?.toMutableList() keeps a null result as null and otherwise hands v a new
            // mutable list, alongside resultListTotalCount for paging.
            if (httpResp.isSuccess() && v is IMainWorkTodoList) {
                (v as IMainWorkTodoList).onWorkTodo(
                    httpResp.result?.toMutableList(),
                    httpResp.resultListTotalCount
                )
            } else {
                v.onFailed(httpResp.e, httpResp.code)
            }
        }
    }

    fun coachFilterList(
        storeId: String = CSLocalRepo.curStoreId(),
        clubId: String = CSLocalRepo.clubId(),
        state: Int? = null,
        keyWord: String? = null,
        functionType: Int = 2
    ) {
        baseScope.launchWhenCreated {
            // fetchCoachFilterList takes clubId before storeId and functionType before keyWord,
            // unlike this method's parameters; state and keyWord default to null and are passed as
            // is.
            val result = api { fetchCoachFilterList(clubId, storeId, state, functionType, keyWord) }
            if (result.isSuccess() && v is IPOCoachList) {
                (v as IPOCoachList).onCoachList(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun prepayOrderQrInfo(orderId: String) {
        baseScope.launchWhenCreated {
            val result = api { fetchPrepayOrderQrInfo(orderId) }
            if (result.isSuccess() && v is IPOPrepayOrderQrInfo) {
                (v as IPOPrepayOrderQrInfo).onOrderQrInfo(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun checkStorePayEnable(storeId: String = CSLocalRepo.curStoreId(), onResult: (Boolean) -> Unit) {
        baseScope.launchWhenCreated {
            val result = api { fetchStorePayEnable(storeId) }
            // The lambda gets true only when the call succeeded, result is non-null and
            // isEnabled() returns true; a failure or a null result gives false, and v hears
            // nothing of errors.
            onResult.invoke(result.isSuccess() && result.result?.isEnabled() == true)
        }
    }

    fun checkStorePayOffline(storeId: String = CSLocalRepo.curStoreId(), onResult: (Boolean) -> Unit) {
        baseScope.launchWhenCreated {
            val result = api { fetchStorePayOffline(storeId) }
            // Same rule as checkStorePayEnable, but against fetchStorePayOffline.
            onResult.invoke(result.isSuccess() && result.result?.isEnabled() == true)
        }
    }

    fun getOnSaleList(pageNum: Int, memberId: String) {
        baseScope.launchWhenCreated {
            val result = api { fetchOnSaleList(pageNum, memberId) }
            // pageNum and memberId go through unchanged; no paging state is kept in the presenter.
            if (result.isSuccess() && v is IPOCoursePackageList) {
                (v as IPOCoursePackageList).onPackageList(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun getValidCardList(
        pageNum: Int,
        cardName: String?,
        memberId: String,
    ) {
        baseScope.launchWhenCreated {
            // fetchValidCardList takes cardName first, so pageNum and cardName swap places here; a
            // null cardName is passed on as null.
            val result = api { fetchValidCardList(cardName, pageNum, memberId) }
            if (result.isSuccess() && v is IPOValidCardList) {
                (v as IPOValidCardList).onValidCardList(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun workTodoFollowList(pageNum: Int, searchWord: String? = "") {
        baseScope.launchWhenCreated {
            // searchWord defaults to an empty string, and orEmpty() turns an explicit null into an
            // empty string too, so the fetcher never receives null.
            val result = api { PushOrderFollowListFetcher(pageNum, searchWord.orEmpty()) }
            if (result.isSuccess() && v is IMainWorkFollowList) {
                (v as IMainWorkFollowList).onWorkFollowList(result.result?.toMutableList())
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun workTodoFollow(memberId: String, followState: Int) {
        baseScope.launchWhenCreated {
            val result = api { workTodoFollowCall(memberId, followState) }
            if (result.isSuccess() && v is IMainWorkFollowList) {
                // followState 0 routes the result to onWorkFollowBack and any other value routes
                // it to onWorkFollow; both receive result.result unchanged.
                if (followState == 0) {
                    (v as IMainWorkFollowList).onWorkFollowBack(result.result)
                } else {
                    (v as IMainWorkFollowList).onWorkFollow(
                        result.result
                    )
                }
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun extraOrderNotes(orderId: String) {
        baseScope.launchWhenCreated {
            val result = api { fetchExtraOrderNotes(orderId) }
            // A null result becomes emptyList(), so onExtraNote never receives null.
            if (result.isSuccess() && v is IOrderExtraNotes) {
                (v as IOrderExtraNotes).onExtraNote(result.result ?: emptyList())
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun checkContractEnable(
        type: EnumContractProductType,
        onResult: (Boolean) -> Unit
    ) {
        baseScope.launchWhenCreated {
            val result = api { fetchContractEnable(type) }
            // Only success matters: result.result is never read, so the lambda gets true on
            // success and false on any failure, without v.onFailed being called.
            if (result.isSuccess()) {
                onResult.invoke(result.isSuccess())
            } else {
                onResult.invoke(false)
            }
        }
    }

    /**
     * 合同编号为空时视为有效, 否则请求接口校验
     */
    private suspend fun checkContractNoValid(contractNo: String?): Pair<Boolean, String?> {
        // Null and empty contract numbers are accepted without a request: both null and "" give
        // Pair(true, "").
        if (contractNo.isNullOrEmpty()) return Pair(true, "")
        val resp = api { fetchContractNoValid(contractNo) }
        // first is the request's success flag and second is the message of resp.e; the submit
        // methods read second only when first is false, as the text of the Throwable sent to
        // onFailed.
        return Pair(resp.isSuccess(), resp.e.message)
    }

    fun scanQrCode2PayOrder(orderId: String, payCode: String, payType: Int) {
        baseScope.launchWhenCreated {
            val resp = api { scanQrCode2PayCall(orderId, payCode, payType) }
            // This does not branch on success: onPayResultWithQr gets the success flag, msg and
            // code either way, and if v does not implement IPayResult4ScanQrCode nothing is
            // reported at all.
            if (v is IPayResult4ScanQrCode) {
                (v as IPayResult4ScanQrCode).onPayResultWithQr(
                    resp.isSuccess(),
                    resp.msg,
                    resp.code
                )
            }
        }
    }

    /**
     * 检查支付所需配置
     */
    fun checkPaymentSettings(
        storeId: String,
        keys: MutableList<String>,
        onResult: (List<PaymentSettings>) -> Unit
    ) {
        baseScope.launchWhenCreated {
            val result = api { fetchPaymentSettings(storeId, keys) }
            // A failed call yields an empty list, the same as a successful call with a null
            // result, so the lambda cannot tell a failure from having no settings.
            if (!result.isSuccess()) {
                onResult.invoke(emptyList())
                return@launchWhenCreated
            }
            onResult.invoke(result.result ?: emptyList())
        }
    }
}

//获取会员卖的卡列表
suspend fun PushOrderPresenter.loadMshipCardList(req: POMSCardList) {
    // targetUserId is set to null on the result of req.copy() before sending, so this request
    // always goes out without a targetUserId.
    val params = req.copy().apply {
        targetUserId = null
    }
    // Calls CSApiFactory.pushOrder.mshipCardList directly rather than through fetchMshipCardList;
    // both reach the same endpoint method.
    val rs = api {
        CSApiFactory.pushOrder.mshipCardList(params)
    }
    // Reads the isSuccess property rather than calling isSuccess(); on success the result is cast
    // to List<POMSCardBean> before it reaches onCardList.
    if (rs.isSuccess && v is IPOMshipCardList) {
        (v as IPOMshipCardList).onCardList(rs.result as List<POMSCardBean>)
    } else {
        v.onFailed(rs.e, rs.code)
    }
}
