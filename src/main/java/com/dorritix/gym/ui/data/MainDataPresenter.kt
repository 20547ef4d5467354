/*
 * Fetches data-screen figures from the server and hands each result to whichever view callback
 * interface fits it. Each public method launches a coroutine on baseScope and runs its request
 * through api { }. On success it casts v to the matching interface and calls the callback;
 * otherwise it passes bean.e and bean.code to onFailed. The internal suspend functions at the end
 * wrap CSApiFactory.mainData calls, and the four that take loose store and time strings replace a
 * null storeId with CSLocalRepo.curStoreId(). The presenter declares no fields of its own, so its
 * methods share no state and can be called in any order.
 */
package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.data.MainDataMASRemoteBean
import com.dorritix.gym.bean.data.MainDataOPRemoteDataBean
import com.dorritix.gym.bean.data.MainDataOpReceivedOv
import com.dorritix.gym.bean.data.MainDataOpSellLesson
import com.dorritix.gym.bean.data.MainDataOpSellPackList
import com.dorritix.gym.bean.data.MainDataPFMCOverviewData
import com.dorritix.gym.bean.req.ReqDataStaffDetailEnableLesson
import com.dorritix.gym.bean.req.ReqMDBodyMeasureRecordList
import com.dorritix.gym.bean.req.ReqMDWorkoutRecordList
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.bean.req.ReqMainDataOpOverview
import com.dorritix.gym.bean.req.ReqMainDataPFMCMine
import com.dorritix.gym.bean.req.ReqMainDataPFMCOverview
import com.dorritix.gym.bean.req.ReqMainDataPFMCStoreRank
import com.dorritix.gym.bean.work.userquer.overview.MQSportViewType
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.data.v.IDataOpEnableLesson
import com.dorritix.gym.ui.data.v.IDataOpOther
import com.dorritix.gym.ui.data.v.IDataOpPacklsnEnableAmount
import com.dorritix.gym.ui.data.v.IDataOpReceived
import com.dorritix.gym.ui.data.v.IDataOpRefund
import com.dorritix.gym.ui.data.v.IDataOpSellCard
import com.dorritix.gym.ui.data.v.IDataOpSellLesson
import com.dorritix.gym.ui.data.v.IDataStaffDetailEnableLesson
import com.dorritix.gym.ui.data.v.IMainDataMASOverview
import com.dorritix.gym.ui.data.v.IMainDataOpOverview
import com.dorritix.gym.ui.data.v.IMainDataPfmc
import com.dorritix.gym.ui.work.member.IMDWorkoutRecord
import com.dorritix.gym.ui.work.mquery.bm.IUserBodyMeasureView

/**
 * The view is typed only as IBaseView, so every method tests v with is against a narrower
 * interface before calling back. One view can serve several methods by implementing several of
 * these interfaces.
 */
class MainDataPresenter : BasePresenter<IBaseView>() {


    fun overviewOp(req: ReqMainDataOpOverview) {
        baseScope.launchWhenCreated {
            val bean = api {
                overviewOpRequest(req)
            }
            // Success and view type are checked together, so the else branch also runs when a
            // successful response arrives but the view lacks IMainDataOpOverview. The
            // single-request methods below follow the same shape.
            if (bean.isSuccess && v is IMainDataOpOverview) {
                (v as IMainDataOpOverview).onOpOverview(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }

    }

    /**
     * Uses the same request type as overviewOp but receives a MainDataMASRemoteBean and reports
     * through onMASOverview.
     */
    fun overviewMAS(req: ReqMainDataOpOverview) {
        baseScope.launchWhenCreated {
            val bean = api {
                overviewMASRequest(req)
            }
            if (bean.isSuccess && v is IMainDataMASOverview) {
                (v as IMainDataMASOverview).onMASOverview(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    /**
     * Needs two request objects because the two calls take different request types but return the
     * same data type. Both results go to one callback, mine first and overview second.
     */
    fun pfmc(reqMine: ReqMainDataPFMCMine, reqOv: ReqMainDataPFMCOverview) {
        baseScope.launchWhenCreated {
            // Both requests run one after another; the view gets both results without a success check
            val mineBean = api {
                pfmcMineRequest(reqMine)
            }
            val overviewBean = api {
                pfmcOverviewRequest(reqOv)
            }

            // There is no else branch here. A view without IMainDataPfmc gets nothing, and
            // failures of either request never reach onFailed.
            if (v is IMainDataPfmc) {
                (v as IMainDataPfmc).onPfmcData(
                    mineBean.result,
                    overviewBean.result
                )
            }
        }

    }

    /**
     * index is not sent to the server; it is handed back unchanged with the result so the view can
     * tell which call a reply answers.
     */
    fun pfmcStoreRank(reqRank: ReqMainDataPFMCStoreRank, index: Int) {
        baseScope.launchWhenCreated {
            val bean = api {
                pfmcStoreRankRequest(reqRank)
            }
            if (bean.isSuccess && v is IMainDataPfmc) {
                (v as IMainDataPfmc).onPfmcStoreRank(
                    bean.result,
                    index
                )
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }


    /**
     * Sends the shared ReqMainDataOpDetail and reports through onOpReceived.
     */
    fun opReceived(req: ReqMainDataOpDetail) {
        baseScope.launchWhenCreated {
            val bean = api {
                opReceivedRequest(req)
            }
            if (bean.isSuccess && v is IDataOpReceived) {
                (v as IDataOpReceived).onOpReceived(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    /**
     * Same flow as opReceived, with the result delivered to onOpSellCard.
     */
    fun opSellCard(req: ReqMainDataOpDetail) {
        baseScope.launchWhenCreated {
            val bean = api {
                opSellCardRequest(req)
            }
            if (bean.isSuccess && v is IDataOpSellCard) {
                (v as IDataOpSellCard).onOpSellCard(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    /**
     * IDataOpSellLesson also receives the results of the value-card, valid-card, pack-list and
     * pack-rank methods, so one view can host all of them.
     */
    fun opSellLesson(req: ReqMainDataOpDetail) {
        baseScope.launchWhenCreated {
            val bean = api {
                opSellLessonRequest(req)
            }
            if (bean.isSuccess && v is IDataOpSellLesson) {
                (v as IDataOpSellLesson).onOpSellLesson(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }


    /**
     * Takes loose strings rather than a request object. A null storeId is replaced with the
     * current store in opSellLessonValueCardRequest; the time strings pass through as given, null
     * included.
     */
    fun opSellLessonValueCard(
        storeId: String?,
        startTime: String?,
        endTime: String?
    ) {
        baseScope.launchWhenCreated {
            val bean = api {
                opSellLessonValueCardRequest(
                    storeId,
                    startTime,
                    endTime
                )
            }
            if (bean.isSuccess && v is IDataOpSellLesson) {
                (v as IDataOpSellLesson).onOpSellLessonValueCard(
                    bean.result
                )
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }

    }

    /**
     * Shares the IDataOpSellLesson view with opSellLesson but reports the list through
     * onOpSellValidCardList.
     */
    fun opSellValidCard(
        storeId: String?,
        startTime: String?,
        endTime: String?
    ) {
        baseScope.launchWhenCreated {
            val bean = api {
                opSellValidCardRequest(
                    storeId,
                    startTime,
                    endTime
                )
            }
            if (bean.isSuccess && v is IDataOpSellLesson) {
                (v as IDataOpSellLesson).onOpSellValidCardList(
                    bean.result
                )
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    /**
     * Delivers through onOpSellPackList, the same callback that opPackRankList uses.
     */
    fun opSellPackList(
        storeId: String?,
        startTime: String?,
        endTime: String?
    ) {
        baseScope.launchWhenCreated {
            val bean = api {
                opSellPackListRequest(
                    storeId,
                    startTime,
                    endTime
                )
            }
            if (bean.isSuccess && v is IDataOpSellLesson) {
                (v as IDataOpSellLesson).onOpSellPackList(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    /**
     * opEnableSwimLesson reports through this same onOpEnableLesson callback.
     */
    fun opEnableLesson(req: ReqMainDataOpDetail) {
        baseScope.launchWhenCreated {
            val bean = api {
                opEnableLessonRequest(req)
            }
            if (bean.isSuccess && v is IDataOpEnableLesson) {
                (v as IDataOpEnableLesson).onOpEnableLesson(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    /**
     * Only the request differs from opEnableLesson. Both end in onOpEnableLesson, so a view
     * issuing both cannot tell from the callback which one answered.
     */
    fun opEnableSwimLesson(req: ReqMainDataOpDetail) {
        baseScope.launchWhenCreated {
            val bean = api {
                opEnableSwimLessonRequest(req)
            }
            if (bean.isSuccess && v is IDataOpEnableLesson) {
                (v as IDataOpEnableLesson).onOpEnableLesson(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    /**
     * Same store and time parameters as opSellPackList, but the server returns a single String
     * rather than a list.
     */
    fun opSellPack(
        storeId: String?,
        startTime: String?,
        endTime: String?
    ) {
        baseScope.launchWhenCreated {
            val bean = api {
                opSellPackRequest(
                    storeId,
                    startTime,
                    endTime
                )
            }
            // For example, a result of "1200.50" reaches the view as 1200.5, while null or "n/a"
            // reaches it as 0.0.
            if (bean.isSuccess && v is IDataOpPacklsnEnableAmount) {
                // The amount comes as text; a missing or unparsable value counts as 0
                val res: String? = bean.result
                (v as IDataOpPacklsnEnableAmount).onOpPacklsnEnableAmount(
                    res?.toDoubleOrNull() ?: 0.0
                )
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    /**
     * The result goes to onOpSellPackList, as it does for opSellPackList. If both are in flight,
     * whichever finishes last decides what the view shows.
     */
    fun opPackRankList(
        storeId: String?,
        startTime: String?,
        endTime: String?
    ) {
        baseScope.launchWhenCreated {
            val bean = api {
                opPackRankListRequest(
                    storeId,
                    startTime,
                    endTime
                )
            }
            if (bean.isSuccess && v is IDataOpSellLesson) {
                (v as IDataOpSellLesson).onOpSellPackList(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }


    /**
     * Same ReqMainDataOpDetail flow as the other detail methods, reported through onOpOther.
     */
    fun opOther(req: ReqMainDataOpDetail) {
        baseScope.launchWhenCreated {
            val bean = api {
                opOtherRequest(req)
            }
            if (bean.isSuccess && v is IDataOpOther) {
                (v as IDataOpOther).onOpOther(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    /**
     * Reported through onOpRefund; a failure goes to onFailed like the others.
     */
    fun opRefund(req: ReqMainDataOpDetail) {
        baseScope.launchWhenCreated {
            val bean = api {
                opRefundRequest(req)
            }
            if (bean.isSuccess && v is IDataOpRefund) {
                (v as IDataOpRefund).onOpRefund(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    fun clubOverview(startTime: String, endTime: String) {

    }

    fun clubOverviewDetail(startTime: String, endTime: String, type: Int) {

    }

    /**
     * Checks a work-module view interface, so a member workout screen can use this presenter too.
     */
    fun mdWorkoutRecord(req: ReqMDWorkoutRecordList) {
        baseScope.launchWhenCreated {
            val bean = api {
                mdWorkoutRecordRequest(req)
            }
            // The view type comes from req.type. A value of 1 gives NO_OYX, and any other value,
            // such as 0 or 2, gives OYX.
            if (bean.isSuccess && v is IMDWorkoutRecord) {
                (v as IMDWorkoutRecord).onWorkoutRecord(
                    bean.result,
                    if (req.type == 1) MQSportViewType.NO_OYX else MQSportViewType.OYX
                )
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    /**
     * Result goes to IUserBodyMeasureView.onLoaded; that interface comes from the member query
     * package rather than the data views.
     */
    fun mdBodyMeasureRecord(req: ReqMDBodyMeasureRecordList) {
        baseScope.launchWhenCreated {
            val bean = api {
                mdBodyMeasureRecordRequest(req)
            }
            if (bean.isSuccess && v is IUserBodyMeasureView) {
                (v as IUserBodyMeasureView).onLoaded(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

    /**
     * The parameter is the request object despite its name; it is passed to the request function
     * unchanged.
     */
    fun staffDataDetailEnableLesson(buffer: ReqDataStaffDetailEnableLesson) {
        baseScope.launchWhenCreated {
            val bean = api {
                staffDataDetailEnableLessonRequest(buffer)
            }
            if (bean.isSuccess && v is IDataStaffDetailEnableLesson) {
                (v as IDataStaffDetailEnableLesson).onDSDEnableLesson(bean.result)
            } else {
                v.onFailed(bean.e, bean.code)
            }
        }
    }

}

/**
 * Passes req straight through. Unlike the store-and-time wrappers below, it fills in no default
 * store.
 */
internal suspend fun overviewOpRequest(req: ReqMainDataOpOverview)
        : ApiResponse<MainDataOPRemoteDataBean> {
    return CSApiFactory.mainData.dataOvOP(req)
}

/**
 * Takes the same ReqMainDataOpOverview as overviewOpRequest, so one request object fits both calls.
 */
internal suspend fun overviewMASRequest(req: ReqMainDataOpOverview)
        : ApiResponse<MainDataMASRemoteBean> {
    return CSApiFactory.mainData.dataOvMAS(req)
}

/**
 * Returns MainDataPFMCOverviewData like pfmcOverviewRequest, but takes a different request type.
 */
internal suspend fun pfmcMineRequest(reqMine: ReqMainDataPFMCMine)
        : ApiResponse<MainDataPFMCOverviewData> {
    return CSApiFactory.mainData.dataPfmcMine(reqMine)
}

/**
 * Called right after pfmcMineRequest inside pfmc, and only once that request has returned.
 */
internal suspend fun pfmcOverviewRequest(reqOv: ReqMainDataPFMCOverview)
        : ApiResponse<MainDataPFMCOverviewData> {
    return CSApiFactory.mainData.dataPfmcOv(reqOv)
}

/**
 * Forwards the detail request unchanged to opSellLesson.
 */
internal suspend fun opSellLessonRequest(req: ReqMainDataOpDetail): ApiResponse<MainDataOpSellLesson> {
    return CSApiFactory.mainData.opSellLesson(req)
}

/**
 * A null storeId means the current store, read from CSLocalRepo at call time. Null start and end
 * times are sent on as null.
 */
internal suspend fun opSellLessonValueCardRequest(storeId: String?, startTime: String?, endTime: String?)
        : ApiResponse<MainDataOpReceivedOv> {
    return CSApiFactory.mainData.opSellLessonValueCard(
        storeId = storeId ?: CSLocalRepo.curStoreId(),
        startTime = startTime,
        endTime = endTime
    )
}

/**
 * Same store default as opSellLessonValueCardRequest. Returns a mutable list that the view
 * receives directly.
 */
internal suspend fun opSellValidCardRequest(storeId: String?, startTime: String?, endTime: String?)
        : ApiResponse<MutableList<MainDataOpSellPackList>> {
    return CSApiFactory.mainData.opSellValidCardList(
        storeId = storeId ?: CSLocalRepo.curStoreId(),
        startTime = startTime,
        endTime = endTime
    )
}

/**
 * Same store default. opPackRankList in the presenter calls a separate request but feeds the same
 * list type to the view.
 */
internal suspend fun opSellPackListRequest(storeId: String?, startTime: String?, endTime: String?)
        : ApiResponse<MutableList<MainDataOpSellPackList>> {
    return CSApiFactory.mainData.opSellPackList(
        storeId = storeId ?: CSLocalRepo.curStoreId(),
        startTime = startTime,
        endTime = endTime
    )
}

/**
 * Returns the amount as a String; the presenter converts it to a Double and uses 0.0 when it is
 * missing or cannot be parsed.
 */
internal suspend fun opSellPackRequest(storeId: String?, startTime: String?, endTime: String?)
        : ApiResponse<String> {
    return CSApiFactory.mainData.opSellPack(
        storeId = storeId ?: CSLocalRepo.curStoreId(),
        startTime = startTime,
        endTime = endTime
    )
}
