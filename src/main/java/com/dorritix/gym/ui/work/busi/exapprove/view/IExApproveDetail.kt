package com.dorritix.gym.ui.work.busi.exapprove.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.busi.ExApproveDetailBean

/**
 * View callback carrying one approval's detail; the bean may be null.
 */
interface IExApproveDetail : IBaseView {

    fun onApproveDetail(d: ExApproveDetailBean?)

}
