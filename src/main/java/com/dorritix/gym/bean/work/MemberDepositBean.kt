/*
 * Mutable record of one member deposit, holding its amount, use status, timestamps, remarks and
 * linked order id, plus an isSelected flag that defaults to false.
 */
package com.dorritix.gym.bean.work

data class MemberDepositBean(
    var flagEmpty: Int = 0,
    var memberDepositId: String? = "",
    var amount: Double? = 0.0,
    var usedStatus: Int? = -1,
    var usedTime: String? = "",
    var remarks: String? = "",
    var createTime: String? = "",
    var updateTime: String? = "",
    var supportGoodsLabel: String? = "",
    var usedOrderId: String? = "",
    var isSelected: Boolean = false
)
