package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpEquipBrandDetailWrapperBean

/**
 * Receives one equip brand detail wrapper per call.
 */
interface IOpEquipBrandDetail : IBaseView {

    fun onEquipBrandDetail(detail:OpEquipBrandDetailWrapperBean?)
}
