package com.dorritix.gym.bean.home

/**
 * 首页 数据 总览
 */
data class MainHomeDataOverview(
    var cardAmount: Double? = 0.0,
    var cardNum: Int? = 0,
    var potentialNum: Int? = 0,
    var coachNum: Int? = 0,
    var courseNum: Int? = 0,
    var swimNum: Int? = 0,
    var coachAmount: Double? = 0.0,
    var courseAmount: Double? = 0.0,
    var swimAmount: Double? = 0.0,
    var courseSubscribeAmount: Double? = 0.0,
    var courseExpendAmount: Double? = 0.0,
    var swimExpendAmount: Double? = 0.0
)
