/*
 * Groups special and ordinary recommendations, carousel banners and classifications in one object;
 * every list defaults to null, so callers must check before use.
 */
package com.dorritix.gym.bean.operation

data class OpCommonTabsOrRecommendsWrapperBean(
    // 特殊推荐
    var specialRecommenderVoList: List<OpCommonRecommendsListBean>? = null,

    //  普通推荐
    var ordinaryRecommenderVoList: List<OpCommonRecommendsListBean>? = null,

    // 轮播图
    var carouselMapVoList: List<OpCommonBannerListBean>? = null,

    //  分类
    var classificationVoList: List<OpCommonTabsListBean>? = null
)
