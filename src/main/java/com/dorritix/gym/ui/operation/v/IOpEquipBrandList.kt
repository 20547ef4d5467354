/*
 * View callback receiving equip advisory recommends as a nullable mutable list of
 * OpEquipAdvisoryRecommend.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpEquipAdvisoryRecommend

interface IOpEquipBrandList : IBaseView {

    fun onEquipBrandList(list: MutableList<OpEquipAdvisoryRecommend>?)
}
