package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpActPlanInfoBean

/**
 * Receives one page of act plan info beans; null when the answer has no body.
 */
interface IOpActPlanInfoList : IBaseView {

    fun onActPlanList(list: List<OpActPlanInfoBean>?)
}
