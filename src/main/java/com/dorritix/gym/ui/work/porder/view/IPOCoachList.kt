/*
 * Adds onCoachList to IBaseView; it receives a nullable list of PushOrderCoachListBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.PushOrderCoachListBean

interface IPOCoachList: IBaseView {
    fun onCoachList(b: List<PushOrderCoachListBean>?)
}
