package com.dorritix.gym.bean.home

//列表
data class MainHomeOrderListBean(
    var amount: Double? = 0.0, var userName: String? = ""
)
