/*
 * Adds onCardList to IBaseView; it receives a nullable list of POMSCardBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.POMSCardBean

interface IPOMshipCardList: IBaseView {
    fun onCardList(b: List<POMSCardBean>?)
}
