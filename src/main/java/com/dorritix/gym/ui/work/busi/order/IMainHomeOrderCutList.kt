/*
 * View callback taking a mutable, non-null list of MainHomeOrderListBean entries.
 */
package com.dorritix.gym.ui.work.busi.order

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.home.MainHomeOrderListBean

interface IMainHomeOrderCutList : IBaseView {

    fun onHomeOrders(b: MutableList<MainHomeOrderListBean>)

}
