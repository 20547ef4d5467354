/*
 * Groups a titled, nullable list of OpReceiptManagerList entries under the same flagEmpty states.
 */
package com.dorritix.gym.bean.operation

data class OpReceiptTitleManagerListWrapper(
    var flagEmpty: Int = 0, // 0:数据，1:空数据，2:加载失败
    var title: String = "", // 标题
    var titles: List<OpReceiptManagerList>? = null, // 发票抬头列表
)
