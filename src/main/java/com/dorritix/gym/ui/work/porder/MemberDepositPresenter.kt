/*
 * Fetches a member's deposit lists from CSApiFactory.pushOrder, each request inside a coroutine
 * started with baseScope.launchWhenCreated, and hands the result to the attached view. A result is
 * delivered only when the call succeeds and the view implements the matching callback interface.
 * Otherwise onFailed receives res.e and res.code.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.ui.work.member.IMemberDepositList
import com.dorritix.gym.ui.work.porder.view.IDepositListView

/**
 * @describe 团课定金查询
 */
class MemberDepositPresenter : BasePresenter<IBaseView>() {

    fun getDepositList(storeMemberId: String, listType: Int) {
        baseScope.launchWhenCreated {
            val res = api { CSApiFactory.pushOrder.getDepositList(storeMemberId, listType) }
            // Even a successful response goes to onFailed when the view is not an
            // IMemberDepositList, so res.e and res.code are passed along unchanged.
            if (res.isSuccess() && v is IMemberDepositList) {
                (v as IMemberDepositList).onLessonDepositList(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

    fun getDepositAvailableList(memberId: String, listType: Int){
        baseScope.launchWhenCreated {
            //用户可用团课订单定金列表
            val res = api { CSApiFactory.pushOrder.getDepositAvailableList(memberId, listType = listType) }
            if (res.isSuccess() && v is IDepositListView) {
                (v as IDepositListView).onLessonDeposit(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

    fun getDepositNotAvailableList(memberId: String, listType: Int){
        baseScope.launchWhenCreated {
            //用户可用团课订单定金列表
            val res = api { CSApiFactory.pushOrder.getDepositAvailableList(memberId, listType = listType) }
            // On success the list goes to onLessonNotDeposit, so one IDepositListView can keep it
            // apart from the onLessonDeposit list.
            if (res.isSuccess() && v is IDepositListView) {
                (v as IDepositListView).onLessonNotDeposit(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

}
