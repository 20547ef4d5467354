package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreCardKingOverviewBean

interface IStoreCardKingOverview : IBaseView {
    /**
     * A single overview bean arrives here, not a list; it is null when the request failed.
     */
    fun onCardKingOverview(bean: StoreCardKingOverviewBean?)
}
