package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreAdSettingsWrapperBean

interface IStoreAdSettings : IBaseView {
    /**
     * One non-null wrapper bean arrives per call, rather than a list.
     */
    fun onAdSettings(bean: StoreAdSettingsWrapperBean)
}
