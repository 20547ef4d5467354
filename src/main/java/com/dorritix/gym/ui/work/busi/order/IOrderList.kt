/*
 * View callback taking one page of order rows; the list may be null.
 */
package com.dorritix.gym.ui.work.busi.order

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.busi.OrderDetailBean

interface IOrderList : IBaseView {

    fun onOrderList(b: List<OrderDetailBean>?)

}
