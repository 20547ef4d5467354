package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpCommonBannerListBean
import com.dorritix.gym.bean.operation.OpCommonRecommendsListBean
import com.dorritix.gym.bean.operation.OpCommonTabsListBean

interface IOpCommonTabsAndRecommends : IBaseView {

    fun onTabs(list: List<OpCommonTabsListBean>)

    fun onBanner(list: List<OpCommonBannerListBean>)

    /**
     * Special and normal recommends arrive together in one call, as two separate non-null lists.
     */
    fun onRecommends(
        special: List<OpCommonRecommendsListBean>,
        normal: List<OpCommonRecommendsListBean>
    )
}
