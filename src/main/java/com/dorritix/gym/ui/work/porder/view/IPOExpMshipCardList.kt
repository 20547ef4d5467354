/*
 * Adds onExpMshipCardList to IBaseView; it receives a nullable list of POExpMshipCardBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.POExpMshipCardBean

interface IPOExpMshipCardList: IBaseView {
    fun onExpMshipCardList(b: List<POExpMshipCardBean>?)
}
