package com.dorritix.gym.bean.operation

/**
 * 推荐列表内容实体
 */
data class OpCommonRecommendsListBean(
    // 推荐分类id
    var recommendId: String? = "",

    // 推荐分类名称
    var recommendName: String? = "",

    //跳转指定页面时使用的链接
    var targetHerf: String? = "",

    // 特殊推荐封面图地址
    var fullSpecialRecommenderImgUrl: String? = "",

    // 普通推荐封面图地址
    var fullOrdinaryRecommenderImgUrl: String? = "",

    var targetId: String? = "",
)
