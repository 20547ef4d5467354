/*
 * Runs group SMS account requests in the view's lifecycle scope and hands the results to the
 * attached view. Each method makes one API call, then passes the result to the matching IGroupSms
 * callback on success. On failure, or when the view is not an IGroupSms, it reports through
 * onFailed instead.
 */
package com.dorritix.gym.ui.mine.sms

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.repo.CSApiFactory

class MainGroupSmsPresenter : BasePresenter<IBaseView>(){
    fun getAccountByStoreId(storeId: String){
        getBaseScope().launchWhenCreated {
            val dataAsyn = api {
                CSApiFactory.mainSms.getAccountStoreId(storeId)
            }
            // Copied to a local so the is-check can smart-cast it for the callback.
            val vn = v
            if(dataAsyn.isSuccess() && vn is IGroupSms){
                vn.onLesson(dataAsyn.result)
            } else {
                vn.onFailed(dataAsyn.e, dataAsyn.code)
            }
        }
    }

    fun getAccountByDetail(accountId: String){
        getBaseScope().launchWhenCreated {
            val dataAsyn = api {
                CSApiFactory.mainSms.getAccountStoreDetail(accountId)
            }
            val vn = v
            if(dataAsyn.isSuccess() && vn is IGroupSms){
                vn.onLessonDetail(dataAsyn.result)
            } else {
                vn.onFailed(dataAsyn.e, dataAsyn.code)
            }
        }
    }
}
