package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreActivityDetailBean

interface IStoreActivityDetail : IBaseView {
    /**
     * The bean parameter is non-null by type, so no null check is needed.
     */
    fun onActivityDetail(bean: StoreActivityDetailBean)
}
