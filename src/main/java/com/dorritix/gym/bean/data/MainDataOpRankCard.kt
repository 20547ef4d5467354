package com.dorritix.gym.bean.data

/**
 * 运营看板——运营数据-畅销卡
 */
data class MainDataOpRankCard(
    //0-正常，其他-极所有都为0
    var flagEmpty:Int = 0,

    var productId: String? = "",
    var productTypeName: String? = "",
    var productTypeId: String? = "",
    var productName: String? = "",
    var orderNum: Int? = 0
)
