package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpCommonBannerListBean
import com.dorritix.gym.bean.operation.OpCommonRecommendsListBean
import com.dorritix.gym.bean.operation.OpCommonTabsListBean

interface IOpCommonTabsAndRecommends : IBaseView {

    fun onTabs(list: MutableList<OpCommonTabsListBean>?)

    fun onBanner(list: MutableList<OpCommonBannerListBean>?)

    /**
     * Special and normal recommends arrive together in one call, as two separate lists, each null when absent.
     */
    fun onRecommends(
        special: MutableList<OpCommonRecommendsListBean>?,
        normal: MutableList<OpCommonRecommendsListBean>?
    )
}
