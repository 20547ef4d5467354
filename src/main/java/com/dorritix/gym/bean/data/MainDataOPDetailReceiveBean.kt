package com.dorritix.gym.bean.data

/**
 * 功能业绩详情列表
 */
data class MainDataOPDetailReceiveBean(
    var leftResId: Int,
    var title: String,
    var price: Double = 0.0,
    var type: Int = 0
) {
}
