/*
 * Adds onExtraNote to IBaseView; unlike most callbacks here, its OrderExtraNoteListBean list is
 * non-null.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.busi.OrderExtraNoteListBean

interface IOrderExtraNotes: IBaseView {
    fun onExtraNote(b: List<OrderExtraNoteListBean>)
}
