package com.dorritix.gym.bean.mine.sms

/**
 * 短信充值套餐：number 条 + 赠送 sendNumber 条，价格 price 元；isRecommend "1" 为推荐套餐
 */
data class MainGroupSmsPackgeBean(
    var id: String? = "",
    var number: String? = "",
    var sendNumber: String? = "",
    var price: String? = "",
    var isRecommend: String? = "0",
)
