/*
 * Pairs one OpEquipAdvisoryRecommend with a contacts list; both default to null.
 */
package com.dorritix.gym.bean.operation

data class OpEquipBrandDetailWrapperBean(
        var manufactorVo: OpEquipAdvisoryRecommend? = null,
        var manufactorContactsVoList: List<OpEquipProductContactsBean>? = null,
)
