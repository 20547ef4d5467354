package com.dorritix.gym.bean.operation

/**
 * 可以支持的门店
 */
data class OpSMSSupportStoreList(
    var id: String? = "",
    var storeName: String? = "",
    var surplusSmsNum: Int? = 0,
    var surplusGiveSmsNum: Int? = 0,
    var surplusTotalSmsNum: Int? = 0//=剩余+赠送条数
)
