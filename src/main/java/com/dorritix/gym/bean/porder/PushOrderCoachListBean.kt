package com.dorritix.gym.bean.porder

/**
 * 教练(推单/上课教练筛选)列表项；id 为空表示"全部教练"
 */
data class PushOrderCoachListBean(
    var flagEmpty: Int = 0,
    var name: String? = "",
    var id: String? = "",
    var avatar: String? = "",
    var sex: String? = "",// 0- 男  1-女
)
