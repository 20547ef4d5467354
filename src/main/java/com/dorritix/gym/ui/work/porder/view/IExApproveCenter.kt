/*
 * Adds onEACenter to IBaseView; it receives a nullable list of WACenterListBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.busi.WACenterListBean

interface IExApproveCenter: IBaseView {
    fun onEACenter(r: List<WACenterListBean>?)
}
