/*
 * View contract extending IBaseView whose callback delivers a non-null, mutable list of
 * StoreCardKingDataListBean.
 */
package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreCardKingDataListBean

interface IStoreCardKingEnterData : IBaseView {
    fun onCardKingEnterData(list: MutableList<StoreCardKingDataListBean>)
}
