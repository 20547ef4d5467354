/*
 * View contract extending IBaseView whose callback delivers a non-null, mutable list of
 * StoreActEnterDataList.
 */
package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreActEnterDataList

interface IStoreActivityEnterData : IBaseView {
    fun onSAEnterData(list: MutableList<StoreActEnterDataList>)
}
