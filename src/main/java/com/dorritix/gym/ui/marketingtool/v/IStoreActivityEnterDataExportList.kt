/*
 * View contract extending IBaseView whose callback hands implementers a non-null, mutable
 * StoreExportDataDownloadListBean list.
 */
package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreExportDataDownloadListBean

interface IStoreActivityEnterDataExportList : IBaseView {
    fun onSAEnterDataExportList(list: MutableList<StoreExportDataDownloadListBean>)
}
