package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreAdDetailBean

interface IStoreAdOverviewDetail : IBaseView {
    /**
     * Single non-null detail bean arrives, so implementations need no null check.
     */
    fun onAdDetail(bean: StoreAdDetailBean)
}
