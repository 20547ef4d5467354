package com.dorritix.gym.bean.home

/**
 * 首页 轮播图
 */
data class MainHomeBannerBean(
    var imageUrl: String? = "",
    var addressUrl: String? = "",
    var title: String? = "",
    var type: String? = ""   //类型 1:会员新生  2：热门活动 3：舆情列表
)
