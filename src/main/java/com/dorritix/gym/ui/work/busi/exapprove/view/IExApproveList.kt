package com.dorritix.gym.ui.work.busi.exapprove.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.busi.ExApproveListBean

/**
 * View callback taking approval entries. The list may be null.
 */
interface IExApproveList : IBaseView {

    fun onApproveList(d: List<ExApproveListBean>?)

}
