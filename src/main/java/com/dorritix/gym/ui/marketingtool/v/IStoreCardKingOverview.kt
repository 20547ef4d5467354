package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreCardKingOverviewBean

interface IStoreCardKingOverview : IBaseView {
    /**
     * A single non-null overview bean arrives here, not a list.
     */
    fun onCardKingOverview(bean: StoreCardKingOverviewBean)
}
