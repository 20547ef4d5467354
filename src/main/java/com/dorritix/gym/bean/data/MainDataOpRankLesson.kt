package com.dorritix.gym.bean.data

/**
 * 运营看板——运营数据-畅售课程
 */
data class MainDataOpRankLesson(
    //0-正常，其他-极所有都为0
    var flagEmpty:Int = 0,
    var saleName: String? = "",
    var saleAvatar: String? = "",
    var storeName: String? = "",
    var productId: String? = "",
    var productName: String? = "",
    var orderNum: Int? = 0,

    //-1-未知 0-男 1-女
    var sex: Int? = -1,
    //针对特殊课程的描述
    var extra: String? = ""
)
