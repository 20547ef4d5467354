package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpEquipBrandHotProductBean

/**
 * Receives the brand's products as a list (null when the answer has no body) of hot product beans.
 */
interface IOpEquipBrandProductList : IBaseView {

    fun onEquipBrandProducts(list: List<OpEquipBrandHotProductBean>?)
}
