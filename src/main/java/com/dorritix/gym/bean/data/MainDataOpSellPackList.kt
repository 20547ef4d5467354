/*
 * Flat sales row with defaults: strings empty, orderNum and principalValue zero, sex -1, flagEmpty
 * 0.
 */
package com.dorritix.gym.bean.data

data class MainDataOpSellPackList(
    var flagEmpty: Int = 0,
    var saleName: String? = "",
    var saleAvatar: String? = "",
    var storeName: String? = "",
    var productId: String? = "",
    var productName: String? = "",
    var orderNum: Int ? = 0,
    var sex: Int ? = -1,
    var principalValue: Double ? = 0.0
)
