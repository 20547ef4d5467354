package com.dorritix.gym.bean.work.busi

/**
 * @function:  业务详情-->销售信息
 */
data class OrderDetailSaleBean(
    var saleId: String? = "",
    var type: Int? = 1,
    var saleName: String? = "",
    var percent: String? = "",
    var amount: String? = "",
    var totalAmount: String? = ""
)
