/*
 * View contract extending IBaseView whose callback delivers a non-null, mutable
 * StoreCardKingDataExportListBean list.
 */
package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreCardKingDataExportListBean

interface IStoreCardKingExportList : IBaseView {
    fun onCardKingExportList(list: MutableList<StoreCardKingDataExportListBean>)
}
