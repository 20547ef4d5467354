package com.dorritix.gym.bean.operation

/**
 * 进货门店
 */
data class OpPurchaseStoreDataListBean(
    var storeId: String? = "", // 门店id
    var storeName: String? = "" // 门店名称
)
