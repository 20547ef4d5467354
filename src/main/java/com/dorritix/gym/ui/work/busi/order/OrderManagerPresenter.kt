/*
 * Sends order requests to the order manager API and hands the results to the attached view. Each
 * method launches a coroutine on baseScope and runs the call inside api; a success goes to the
 * view through one of its interfaces, and anything else goes to onFailed.
 */
package com.dorritix.gym.ui.work.busi.order

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.home.MainHomeOrderListBean
import com.dorritix.gym.bean.req.ReqMainHomeOrders
import com.dorritix.gym.bean.req.ReqOrderRecord
import com.dorritix.gym.bean.req.ReqOrderToggleSeller
import com.dorritix.gym.repo.CSApiFactory
import kotlinx.coroutines.Job

class OrderManagerPresenter : BasePresenter<IBaseView>() {

    fun orderList(b: ReqOrderRecord): Job {
        // Returning the Job lets the caller cancel or join this request.
        return baseScope.launchWhenCreated {
            val resource = api { CSApiFactory.orderManager.orderManageList(b) }
            if (resource.isSuccess && v is IOrderList) {
                (v as IOrderList).onOrderList(resource.result)
            } else {
                // Also reached when the call succeeded but the view is not an IOrderList.
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    fun mainHomeOrder(){
        baseScope.launchWhenCreated {
            // The request is built with its default constructor, so callers pass no parameters.
            val resource = api { CSApiFactory.orderManager.mainHomeOrder(ReqMainHomeOrders())}
            if (resource.isSuccess && v is IMainHomeOrderCutList) {
                (v as IMainHomeOrderCutList).onHomeOrders(resource.result as MutableList<MainHomeOrderListBean>)
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }

    fun toggleSeller(b: ReqOrderToggleSeller) {
        baseScope.launchWhenCreated {
            val resource = api { CSApiFactory.orderManager.toggleSeller(b) }
            if (resource.isSuccess && v is IToggleSeller) {
                (v as IToggleSeller).onToggled()
            } else {
                v.onFailed(resource.e, resource.code)
            }
        }
    }


}
