package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreAdDetailBean

interface IStoreAdOverviewDetail : IBaseView {
    /**
     * A single detail bean arrives; it may be null.
     */
    fun onAdDetail(bean: StoreAdDetailBean?)
}
