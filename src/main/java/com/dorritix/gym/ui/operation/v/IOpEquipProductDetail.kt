package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpEquipProductDetailWrapperBean

/**
 * Receives one equip product detail wrapper per call.
 */
interface IOpEquipProductDetail : IBaseView {

    fun onEquipProductDetail(detail:OpEquipProductDetailWrapperBean?)
}
