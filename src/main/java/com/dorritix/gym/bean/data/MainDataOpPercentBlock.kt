package com.dorritix.gym.bean.data

/**
 * 运营看板——运营数据-业绩构成
 */
data class MainDataOpPercentBlock(
    var amount: Double? = 0.0,
    var productTypeId: String? = "",
    var productTypeName: String? = "",
)
