package com.dorritix.gym.ui.work.busi.exapprove.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.busi.WACenterSetListBean

/**
 * View callback taking the settings entries; the list may be null.
 */
interface IExApSettingsData : IBaseView {

    fun onSettingsData(d: List<WACenterSetListBean>?)

}
