/*
 * Adds onCardDetail to IBaseView; it receives one nullable POMSCardBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.POMSCardBean

interface IPOMshipCardDetail: IBaseView {
    fun onCardDetail(b: POMSCardBean?)
}
