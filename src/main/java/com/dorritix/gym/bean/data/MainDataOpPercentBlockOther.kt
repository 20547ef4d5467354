package com.dorritix.gym.bean.data

/**
 * 运营看板——其他业绩成构
 */
data class MainDataOpPercentBlockOther(
        var amount: Double? = 0.0,
        var orderTypeId: String? = "",
        var orderTypeName: String? = ""
)
