/*
 * Home-screen requests: each public method launches a coroutine on baseScope, calls one mainHome
 * endpoint inside api, and passes the outcome to the view v. A successful result reaches v only
 * when v implements that method's callback interface, and the result is cast to the type that
 * callback expects. In every other case v.onFailed gets res.e and res.code. The report method is
 * the exception and ignores its response entirely.
 */
package com.dorritix.gym.ui.home

import android.os.Bundle
import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.home.MainHomeDataOverview
import com.dorritix.gym.bean.home.MainHomeFuncExist
import com.dorritix.gym.bean.home.MainHomeSysNotifyListBean
import com.dorritix.gym.bean.req.ReqMainHomeDataOverview
import com.dorritix.gym.bean.req.ReqMainHomeFuncSetup
import com.dorritix.gym.bean.req.ReqSysNotificationCheckIn
import com.dorritix.gym.bean.req.ReqSysNotificationDetail
import com.dorritix.gym.bean.req.ReqSysNotificationList
import com.dorritix.gym.bean.req.ReqSysNotificationReport
import com.dorritix.gym.repo.CSApiFactory

class MainHomePresenter : BasePresenter<IBaseView>() {

    fun dataOverview() {
        baseScope.launchWhenCreated {
            val res = api { CSApiFactory.mainHome.dataOverview(ReqMainHomeDataOverview()) }
            // Success with a view that lacks IMHDataOverview also falls to onFailed, carrying
            // whatever e and code the successful response holds; the same pattern repeats in each
            // method below.
            if (res.isSuccess && v is IMHDataOverview) {
                (v as IMHDataOverview).onDataOverview(res.result as MainHomeDataOverview)
            } else v.onFailed(res.e, res.code)
        }
    }

    fun funcExist() {
        baseScope.launchWhenCreated {
            val res = api { CSApiFactory.mainHome.funcExist() }
            if (res.isSuccess && v is IHomeFuncExist) {
                (v as IHomeFuncExist).onExistFunc(res.result as MainHomeFuncExist)
            } else v.onFailed(res.e, res.code)
        }
    }

    /**
     * functionModule is sent unchanged inside ReqMainHomeFuncSetup, and the view learns only that
     * the call succeeded, not any returned data.
     */
    fun setupFunc(functionModule: String) {
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.mainHome
                    .funcSetup(ReqMainHomeFuncSetup(functionModule = functionModule))
            }
            if (res.isSuccess && v is IHomeFuncSetup) {
                (v as IHomeFuncSetup).onFuncSetup()
            } else v.onFailed(res.e, res.code)
        }
    }

    /**
     * page is sent as pageNum, so whatever numbering the server expects must be used by the
     * caller.
     */
    fun systemNotification(page: Int, pageSize: Int) {
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.mainHome
                    .systemNotification(
                        ReqSysNotificationList(pageNum = page, pageSize = pageSize)
                    )
            }
            if (res.isSuccess && v is IHomeSysNotification) {
                // The list element type is erased at runtime, so this cast is unchecked; the
                // nullable target lets a null result reach the view as null.
                @Suppress("UNCHECKED_CAST")
                (v as IHomeSysNotification).onSysNotifications(res.result as MutableList<MainHomeSysNotifyListBean>?)
            } else v.onFailed(res.e, res.code)
        }
    }

    /**
     * extra is never sent; it is handed back unchanged with the detail so the caller can carry its
     * own context through the request.
     */
    fun systemNotificationDetail(noticeId: String, extra: Bundle? = null) {
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.mainHome
                    .systemNotificationDetail(ReqSysNotificationDetail(noticeId = noticeId))
            }
            if (res.isSuccess && v is IHomeSysNotificationDetail) {
                (v as IHomeSysNotificationDetail).onSysNotificationDetail(
                    res.result as MainHomeSysNotifyListBean, extra
                )
            } else v.onFailed(res.e, res.code)
        }
    }

    fun systemNotificationCheckIn(noticeId: String) {
        baseScope.launchWhenCreated {
            val res = api {
                CSApiFactory.mainHome
                    .systemNotificationCheckIn(ReqSysNotificationCheckIn(noticeId = noticeId))
            }
            if (res.isSuccess && v is IHomeSysNotificationCheckIn) {
                (v as IHomeSysNotificationCheckIn).onSysNoticeChecked()
            } else v.onFailed(res.e, res.code)
        }
    }

    /**
     * The response is discarded with no success check and no view callback, so a failed report is
     * silent to the caller.
     */
    fun systemNotificationReport(noticeId: String) {
        baseScope.launchWhenCreated {
            api {
                CSApiFactory.mainHome
                    .systemNotificationReport(ReqSysNotificationReport(noticeId = noticeId))
            }
        }
    }
}
