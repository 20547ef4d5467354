package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpActPlanDetailWrapperBean

/**
 * Receives one act plan detail, wrapped in OpActPlanDetailWrapperBean.
 */
interface IOpActPlanDetail : IBaseView {

    fun onActPlanDetail(detail: OpActPlanDetailWrapperBean?)
}
