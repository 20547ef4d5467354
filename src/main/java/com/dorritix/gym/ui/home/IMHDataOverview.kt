package com.dorritix.gym.ui.home

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.home.MainHomeDataOverview

interface IMHDataOverview : IBaseView {

    /**
     * Receives the home data overview as one MainHomeDataOverview bean.
     */
    fun onDataOverview(b: MainHomeDataOverview?)

}
