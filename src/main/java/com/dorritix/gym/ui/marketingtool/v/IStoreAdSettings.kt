package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreAdSettingsWrapperBean

interface IStoreAdSettings : IBaseView {
    /**
     * One wrapper bean, possibly null, arrives per call, rather than a list.
     */
    fun onAdSettings(bean: StoreAdSettingsWrapperBean?)
}
