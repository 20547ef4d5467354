/*
 * Plain mutable record of one salesperson's ranking figures: store, name, id, avatar, order count,
 * income and amount, plus gender and function codes.
 */
package com.dorritix.gym.bean.data

data class MainDataPFMCRankData(
        var storeName: String? = "",
        var saleName: String? = "",
        var saleId: String? = "",
        var avatar: String? = "",
        var orderNum: Int? = 0,
        var incomePay: Int? = 0,
        var actualAmount: Double? = 0.0, //业绩金额
        var functionType: Int? = 0, //1 小课 、 为体课 4  //专用于头像footer的样式被选中状态
        var sex: Int = -1 //0 男， 1 女 , -1 或远

)
