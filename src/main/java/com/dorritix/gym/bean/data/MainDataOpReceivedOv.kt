package com.dorritix.gym.bean.data

/**
 * 运营看板——运营数据——收款
 */
data class MainDataOpReceivedOv(
    //续单
    var repeatAmount:Double? = 0.0,
    //首单
    var firstAmount:Double? = 0.0
)
