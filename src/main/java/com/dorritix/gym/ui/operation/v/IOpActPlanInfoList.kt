package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpActPlanInfoBean

/**
 * Receives a non-null list of act plan info beans in one call.
 */
interface IOpActPlanInfoList : IBaseView {

    fun onActPlanList(list: List<OpActPlanInfoBean>)
}
