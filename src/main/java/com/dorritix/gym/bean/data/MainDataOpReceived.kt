package com.dorritix.gym.bean.data

/**
 * 运营看板——收款类型
 */
data class MainDataOpReceived(
    var paymentType:Int = 0,
    var actualAmount:Double? = 0.0
)
