/*
 * Loads follow-up data for a screen. Each public method starts a coroutine with
 * baseScope.launchWhenCreated, runs one followUp endpoint from CSApiFactory inside api { }, and
 * passes the outcome to the attached view v. Because the presenter is typed only on IBaseView,
 * each method checks at run time whether v also implements the callback interface for its result.
 * A success reaches that callback and ends the coroutine; every other case goes to onFailed with
 * the error and code. The methods keep no state of their own beyond v, so no call order is
 * required.
 */
package com.dorritix.gym.ui.work.follow

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.req.ReqFollowUpPersonOvDetailList
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.req.ReqMshipFollowRecordList
import com.dorritix.gym.bean.req.ReqMshipInviteStoreRecordList
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSFuncType
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.follow.v.IFUInvite2StoreOv
import com.dorritix.gym.ui.work.follow.v.IFUInvite2StoreRecordList
import com.dorritix.gym.ui.work.follow.v.IFUMshipPersonOvDetail
import com.dorritix.gym.ui.work.follow.v.IFUOvTypeDetail
import com.dorritix.gym.ui.work.follow.v.IFUOverview
import com.dorritix.gym.ui.work.follow.v.IFURecordList

/**
 * A screen receives results only for the callback interfaces it implements; the presenter itself
 * is not bound to any of them.
 */
class FollowUpPresenter : BasePresenter<IBaseView>() {

    fun overview(req: ReqFollowUpTodayOv) {
        baseScope.launchWhenCreated {
            val resultD = api {
                CSApiFactory.followUp.todayFUOverview(req)
            }
            v.apply {
                // Both conditions must hold, and the is-check also smart-casts this so that
                // onOverview can be called on it.
                if (resultD.isSuccess() && this is IFUOverview) {
                    onOverview(resultD.result)
                    // The labelled return leaves the whole coroutine, so onFailed below runs only
                    // when this branch is skipped.
                    return@launchWhenCreated
                }
                // Reached on a failed call, and also on a successful one when v does not implement
                // IFUOverview, so such a view sees that success through onFailed.
                onFailed(resultD.e, resultD.code)
            }
        }
    }

    /**
     * Same flow as overview, but for the invite-to-store summary, delivered to IFUInvite2StoreOv.
     */
    fun invite2StoreOv(req: ReqFollowUpTodayOv) {
        baseScope.launchWhenCreated {
            val resultD = api {
                CSApiFactory.followUp.todayFUInvite2Store(req)
            }
            v.apply {
                if (resultD.isSuccess() && this is IFUInvite2StoreOv) {
                    onInviteStoreOv(resultD.result)
                    return@launchWhenCreated
                }
                onFailed(resultD.e, resultD.code)
            }
        }
    }

    /**
     * Loads the invite-to-store record list described by req and delivers it through
     * onInviteStoreRecord.
     */
    fun invite2StoreRecordList(req: ReqMshipInviteStoreRecordList) {
        baseScope.launchWhenCreated {
            val resultD = api {
                CSApiFactory.followUp.invite2StoreDetailList(req)
            }
            v.apply {
                if (resultD.isSuccess() && this is IFUInvite2StoreRecordList) {
                    onInviteStoreRecord(resultD.result)
                    return@launchWhenCreated
                }
                onFailed(resultD.e, resultD.code)
            }
        }
    }

    /**
     * This method and the two below share IFURecordList and onFURecord and differ only in the
     * endpoint, so the callback alone does not show which variant produced the data.
     */
    fun followUpRecordList(req: ReqMshipFollowRecordList) {
        baseScope.launchWhenCreated {
            val resultD = api {
                CSApiFactory.followUp.followUpRecordList(req)
            }
            v.apply {
                if (resultD.isSuccess() && this is IFURecordList) {
                    onFURecord(resultD.result)
                    return@launchWhenCreated
                }
                onFailed(resultD.e, resultD.code)
            }
        }
    }

    /**
     * Coach variant of the record list; it takes the same request type.
     */
    fun followUpRecordListWithCoach(req: ReqMshipFollowRecordList) {
        baseScope.launchWhenCreated {
            val resultD = api {
                CSApiFactory.followUp.followUpRecordListWithCoach(req)
            }
            v.apply {
                if (resultD.isSuccess() && this is IFURecordList) {
                    onFURecord(resultD.result)
                    return@launchWhenCreated
                }
                onFailed(resultD.e, resultD.code)
            }
        }
    }

    /**
     * Swim-coach variant of the record list; it takes the same request type.
     */
    fun followUpRecordListWithSwimCoach(req: ReqMshipFollowRecordList) {
        baseScope.launchWhenCreated {
            val resultD = api {
                CSApiFactory.followUp.followUpRecordListWithSwimCoach(req)
            }
            v.apply {
                if (resultD.isSuccess() && this is IFURecordList) {
                    onFURecord(resultD.result)
                    return@launchWhenCreated
                }
                onFailed(resultD.e, resultD.code)
            }
        }
    }

    /**
     * Unlike the other methods, this takes no request object: the endpoint receives only a
     * functionType derived from isCoach and lsnType.
     */
    fun followUpPersonOv(isCoach: Boolean, lsnType: LsnType) {
        baseScope.launchWhenCreated {
            val resultD = api {
                // 1: not a coach, 2: coach, 32: swim coach (CSFuncType.typeFlag)
                val flag = if (isCoach) {
                    // Only SWIMCOACH maps to 32; every other lesson type for a coach falls back to
                    // 2.
                    if (lsnType == LsnType.SWIMCOACH)
                        CSFuncType.SWIM_COACH.typeFlag
                    else
                        CSFuncType.COACH.typeFlag
                } else {
                    // When isCoach is false, lsnType is ignored, so (false, SWIMCOACH) still sends
                    // MEMBER.typeFlag.
                    CSFuncType.MEMBER.typeFlag
                }
                CSApiFactory.followUp.followUpPersonOv(
                    functionType = flag
                )
            }
            v.apply {
                // The result goes to IFUOvTypeDetail.onTypeDetail, not to an overview interface.
                if (resultD.isSuccess() && this is IFUOvTypeDetail) {
                    onTypeDetail(resultD.result)
                    return@launchWhenCreated
                }
                onFailed(resultD.e, resultD.code)
            }
        }
    }

    /**
     * Fetches the per-person overview detail list for req; it reaches onMshipPersonOvList only
     * when v implements IFUMshipPersonOvDetail.
     */
    fun followUpPersonOvDetail(req: ReqFollowUpPersonOvDetailList) {
        baseScope.launchWhenCreated {
            val resultD = api {
                CSApiFactory.followUp.followUpPersonOvDetail(req)
            }
            v.apply {
                if (resultD.isSuccess() && this is IFUMshipPersonOvDetail) {
                    onMshipPersonOvList(resultD.result)
                    return@launchWhenCreated
                }
                onFailed(resultD.e, resultD.code)
            }
        }
    }
}
