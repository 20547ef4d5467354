/*
 * Adds onValidCardList to IBaseView; it receives a nullable list of PoValudCardBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.PoValudCardBean

interface IPOValidCardList: IBaseView {
    fun onValidCardList(b: List<PoValudCardBean>?)
}
