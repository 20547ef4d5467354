/*
 * Connects the store marketing screens to the backend: card-king promotions, store activities with
 * their entry data and exports, SMS templates, store ads and ad settings, plus the remaining SMS
 * count and short links. Each request method starts a coroutine on baseScope, runs one request
 * through api, and on failure passes the error and code to the view's onFailed. On success it
 * checks which callback interface the attached view implements and calls only that one, so a view
 * lacking that interface gets no success signal at all. The remaining-SMS and short-link calls are
 * handed to helper presenters that are created lazily and attached to the same view.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.req.ReqMarketingStoreActisCreate
import com.dorritix.gym.bean.req.ReqMarketingStoreAdCreate
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingCreate
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingData
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingExport
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingExportList
import com.dorritix.gym.bean.req.ReqStoreSmsTemplateCreate
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityCreate
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityDetail
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityEnterData
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityEnterDataExport
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityEnterDataExportList
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityFinish
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityMangeList
import com.dorritix.gym.ui.marketingtool.v.IStoreAdOverviewCreate
import com.dorritix.gym.ui.marketingtool.v.IStoreAdOverviewDetail
import com.dorritix.gym.ui.marketingtool.v.IStoreAdOverviewEnable
import com.dorritix.gym.ui.marketingtool.v.IStoreAdOverviewList
import com.dorritix.gym.ui.marketingtool.v.IStoreAdOverviewPause
import com.dorritix.gym.ui.marketingtool.v.IStoreAdSettings
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingCreate
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingEnterData
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingExport
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingExportList
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingOffline
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingOverview
import com.dorritix.gym.ui.marketingtool.v.IStoreSmsTemplateCreate
import com.dorritix.gym.ui.marketingtool.v.IStoreSmsTemplateDelete
import com.dorritix.gym.ui.marketingtool.v.IStoreSmsTemplateDisable
import com.dorritix.gym.ui.marketingtool.v.IStoreSmsTemplateEnable
import com.dorritix.gym.ui.marketingtool.v.IStoreSmsTemplateList
import com.dorritix.gym.ui.work.sms.MainWorkGroupSmsPresenter

/**
 * The presenter is typed only to IBaseView, so every success path tests the view against a
 * narrower interface first. Each cast follows its own is check on the same v property.
 */
class MarketingPresenter : BasePresenter<IBaseView>() {

    /**
     * Stays null until the first shortLink call, then is reused by every later call.
     */
    private var commonPresenter: CommonPresenter? = null

    /**
     * The clubId and storeId defaults are read from CSLocalRepo on each call, so a store switch is
     * picked up without building a new presenter.
     */
    fun checkCardKing(
        clubId: String = CSLocalRepo.clubId(),
        storeId: String = CSLocalRepo.curStoreId()
    ) {
        // The body runs in a coroutine on baseScope, so the caller returns before the response
        // arrives; every request method below follows this same pattern.
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { cardkingOverviewRequest(clubId, storeId) }
            // A failure reaches onFailed whatever the view implements, while a success reaches the
            // view only through IStoreCardKingOverview, with the result passed as is.
            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreCardKingOverview) {
                    (this@MarketingPresenter.v as IStoreCardKingOverview).onCardKingOverview(ret.result)
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * The create callback carries no data, so the view learns only that the request succeeded.
     */
    fun cardkingCreate(req: ReqMarketingStoreCardKingCreate) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { cardkingCreateRequest(req) }
            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreCardKingCreate) {
                    (this@MarketingPresenter.v as IStoreCardKingCreate).onCardKingCreate()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * Only cardId is sent and no local state is changed, so refreshing any list on screen is left
     * to the view.
     */
    fun cardkingOffline(cardId: String) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { cardkingOfflineRequest(cardId) }
            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreCardKingOffline) {
                    (this@MarketingPresenter.v as IStoreCardKingOffline).onCardKingOffline()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    fun cardkingEnterData(req: ReqMarketingStoreCardKingData) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { cardkingEnterDataRequest(req) }

            // A null result becomes an empty mutable list, so the view always gets a non-null list
            // it may modify; for example, a success with no body arrives as a list of size 0.
            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreCardKingEnterData) {
                    (this@MarketingPresenter.v as IStoreCardKingEnterData).onCardKingEnterData(ret.result?.toMutableList() ?: mutableListOf())
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * This call only triggers the export on the server, and its callback carries nothing; the
     * produced exports are listed through cardkingEnterDataExportList.
     */
    fun cardkingEnterDataExport(req: ReqMarketingStoreCardKingExport) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { cardkingEnterDataExportRequest(req) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreCardKingExport) {
                    (this@MarketingPresenter.v as IStoreCardKingExport).onCardKingExport()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    fun cardkingEnterDataExportList(req: ReqMarketingStoreCardKingExportList) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { cardkingEnterDataExportListRequest(req) }

            // As with the other list calls, a null result is replaced by an empty mutable list
            // before onCardKingExportList.
            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreCardKingExportList) {
                    (this@MarketingPresenter.v as IStoreCardKingExportList).onCardKingExportList(
                        ret.result?.toMutableList() ?: mutableListOf()
                    )
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * isFinished, type and page are passed unchanged to the request, and this presenter keeps no
     * paging state between calls.
     */
    fun activityManageList(isFinished: Boolean, type: Int, page: Int) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api {
                activityManageListRequest(isFinished, type, page)
            }
            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreActivityMangeList) {
                    (this@MarketingPresenter.v as IStoreActivityMangeList).onActivityList(
                        ret.result?.toMutableList() ?: mutableListOf()
                    )
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * The detail object is forwarded without a null check, unlike the list methods, which
     * substitute an empty list.
     */
    fun activityDetail(activityId: String) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { activityDetailRequest(activityId) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreActivityDetail) {
                    (this@MarketingPresenter.v as IStoreActivityDetail).onActivityDetail(ret.result)
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * Finishing returns no data, and onActivityFinished fires only for views implementing
     * IStoreActivityFinish.
     */
    fun activityFinish(activityId: String) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { activityFinishRequest(activityId) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreActivityFinish) {
                    (this@MarketingPresenter.v as IStoreActivityFinish).onActivityFinished()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    fun activityCreate(src: ReqMarketingStoreActisCreate) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { activityCreateRequest(src) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreActivityCreate) {
                    (this@MarketingPresenter.v as IStoreActivityCreate).onActivityCreated()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * Update reuses the IStoreActivityCreate callback, so a view handling both create and update
     * receives onActivityCreated after either one and cannot tell them apart from the callback
     * alone.
     */
    fun activityUpdate(src: ReqMarketingStoreActisCreate) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { activityUpdateRequest(src) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreActivityCreate) {
                    (this@MarketingPresenter.v as IStoreActivityCreate).onActivityCreated()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * startTime and endTime are passed along as the strings given, with no parsing or checks here.
     */
    fun activityEnterData(activityId: String, startTime: String, endTime: String, page: Int) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api {
                activityEnterDataRequest(activityId, startTime, endTime, page)
            }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreActivityEnterData) {
                    (this@MarketingPresenter.v as IStoreActivityEnterData).onSAEnterData(ret.result?.toMutableList() ?: mutableListOf())
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * Like the card-king export, this only starts the export and reports success without data.
     */
    fun activityEnterDataExport(activityId: String, startTime: String, endTime: String) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api {
                activityEnterDataExportRequest(activityId, startTime, endTime)
            }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreActivityEnterDataExport) {
                    (this@MarketingPresenter.v as IStoreActivityEnterDataExport).onSAEnterDataExport()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * Unlike activityEnterDataExport, this call also sends club and store ids, which default to
     * CSLocalRepo values read at call time.
     */
    fun activityEnterDataExportList(
        activityId: String,
        page: Int,
        clubId: String = CSLocalRepo.clubId(),
        storeId: String = CSLocalRepo.curStoreId()
    ) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api {
                activityEnterDataExportListRequest(activityId, page, clubId, storeId)
            }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreActivityEnterDataExportList) {
                    (this@MarketingPresenter.v as IStoreActivityEnterDataExportList).onSAEnterDataExportList(ret.result?.toMutableList() ?: mutableListOf())
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    fun smstempCreate(req: ReqStoreSmsTemplateCreate) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { smstempCreateRequest(req) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreSmsTemplateCreate) {
                    (this@MarketingPresenter.v as IStoreSmsTemplateCreate).onSmsTempCreate()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * The signature lists storeId before clubId, but the request takes clubId first, so callers
     * passing positional strings must follow the signature order; size defaults to 20 per page.
     */
    fun smstempList(
        page: Int,
        storeId: String = CSLocalRepo.curStoreId(),
        clubId: String = CSLocalRepo.clubId(),
        size: Int = 20,
        mode: Int = 0
    ) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api {
                // mode is never sent in the request.
                smstempListRequest(clubId, storeId, page, size)
            }

            if (ret.isSuccess) {
                // mode is echoed back to onSmsTempList with the page, so a caller can tag a
                // request and read the tag in the callback; when omitted it is 0.
                if (this@MarketingPresenter.v is IStoreSmsTemplateList) {
                    (this@MarketingPresenter.v as IStoreSmsTemplateList).onSmsTempList(ret.result?.toMutableList() ?: mutableListOf(), mode)
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * Enable, disable and delete each take only the template id and each has its own view
     * interface, so a view implements only the callbacks it handles.
     */
    fun smstempEnable(templateId: String) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { smstempEnableRequest(templateId) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreSmsTemplateEnable) {
                    (this@MarketingPresenter.v as IStoreSmsTemplateEnable).onSmsTempEnable()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    fun smstempDisable(templateId: String) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { smstempDisableRequest(templateId) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreSmsTemplateDisable) {
                    (this@MarketingPresenter.v as IStoreSmsTemplateDisable).onSmsTempDisable()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    fun smstempDelete(templateId: String) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { smstempDeleteRequest(templateId) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreSmsTemplateDelete) {
                    (this@MarketingPresenter.v as IStoreSmsTemplateDelete).onSmsTempDelete()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * pageSize has no default here, unlike smstempList where size defaults to 20.
     */
    fun adList(
        page: Int,
        pageSize: Int,
        storeId: String = CSLocalRepo.curStoreId(),
        clubId: String = CSLocalRepo.clubId()
    ) {
        // The request takes page, clubId, storeId, pageSize, an order different from this method's
        // own parameters; named arguments keep the two string ids from being swapped.
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { adListRequest(page, clubId, storeId, pageSize) }
            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreAdOverviewList) {
                    (this@MarketingPresenter.v as IStoreAdOverviewList).onAdOverviewList(ret.result?.toMutableList() ?: mutableListOf())
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * adEnable and adPause report through separate interfaces, so a screen can offer just one of
     * the two actions.
     */
    fun adEnable(adId: String) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { adEnableRequest(adId) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreAdOverviewEnable) {
                    (this@MarketingPresenter.v as IStoreAdOverviewEnable).onAdOverviewEnable()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    fun adPause(adId: String) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { adPauseRequest(adId) }
            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreAdOverviewPause) {
                    (this@MarketingPresenter.v as IStoreAdOverviewPause).onAdOverviewPause()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * The create callback carries no data; the view must call adList again to see the new ad.
     */
    fun adCreate(req: ReqMarketingStoreAdCreate) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { adCreateRequest(req) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreAdOverviewCreate) {
                    (this@MarketingPresenter.v as IStoreAdOverviewCreate).onAdOverviewCreate()
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * The ad detail is passed to onAdDetail as returned, including null.
     */
    fun adDetail(adId: String) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { adDetailRequest(adId) }

            if (ret.isSuccess) {
                if (this@MarketingPresenter.v is IStoreAdOverviewDetail) {
                    (this@MarketingPresenter.v as IStoreAdOverviewDetail).onAdDetail(ret.result)
                }
            } else this@MarketingPresenter.v.onFailed(ret.e, ret.code)
        }
    }

    /**
     * Stays null until the first messageRemainCount call, then is kept for all later calls.
     */
    private var smsPresenter: MainWorkGroupSmsPresenter? = null

    // Remaining SMS count is fetched through a lazily created SMS presenter bound to the same view
    fun messageRemainCount(onResult: (count: Int) -> Unit) {
        // Lazy creation keeps one SMS helper per MarketingPresenter rather than building one per
        // call.
        if (smsPresenter == null) {
            smsPresenter = MainWorkGroupSmsPresenter()
        }
        // attach runs on every call, not only on creation, so the helper is bound to whatever view
        // this presenter holds at that moment.
        this.smsPresenter?.attach(this.v)
        // The count comes back through onResult rather than through a view interface.
        this.smsPresenter?.messageRemainCount(onResult)
    }

    /**
     * storeId defaults to the current store from CSLocalRepo, read when the call is made.
     */
    fun adStoreSettings(storeId: String = CSLocalRepo.curStoreId()) {
        baseScope.launchWhenCreated {
            val ret = this@MarketingPresenter.api { adStoreSettingsRequest(storeId) }
            // An early return replaces the if/else form used by the other methods, but the outcome
            // is the same: onFailed on error, and on success onAdSettings only for
            // IStoreAdSettings views.
            if (!ret.isSuccess) {
                this@MarketingPresenter.v.onFailed(ret.e, ret.code)
                return@launchWhenCreated
            }

            // ret.result is passed to onAdSettings without a null check.
            if (this@MarketingPresenter.v is IStoreAdSettings) {
                (this@MarketingPresenter.v as IStoreAdSettings).onAdSettings(ret.result)
            }
        }
    }

    /**
     * src may be null and is passed on unchanged; the outcome returns through onResult as a
     * nullable string and a nullable Throwable.
     */
    fun shortLink(
        src: String?,
        onResult: (result: String?, throwable: Throwable?) -> Unit
    ) {
        // As with the SMS helper, one CommonPresenter is created on first use and kept.
        if (commonPresenter == null) {
            commonPresenter = CommonPresenter()
        }
        // Re-attaching on each call binds the helper to the current view before shortLink runs.
        this.commonPresenter?.attach(this.v)
        this.commonPresenter?.shortLink(src, onResult)
    }
}
