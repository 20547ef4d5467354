package com.dorritix.gym.bean.operation

/**
 * 运营获取顶部banner图片
 */
data class OpCommonBannerListBean(
    var carouselMapId: String? = "",
    var carouselMapName: String? = "",
    var targetId: String? = "",     //点击条状对应的课程id 或 肌肉部位id
    var fullCarouselMapImgUrl: String? = ""
)
