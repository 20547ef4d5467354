/*
 * View callback taking MineOrderListBean entries; the list may be null.
 */
package com.dorritix.gym.ui.work.busi.order

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.MineOrderListBean

interface IMineOrderList : IBaseView {

    fun onMineOrders(b: List<MineOrderListBean>?)

}
