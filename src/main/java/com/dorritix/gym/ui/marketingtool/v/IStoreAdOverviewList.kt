/*
 * View contract extending IBaseView whose callback delivers a non-null, mutable list of
 * StoreAdOvListBean.
 */
package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreAdOvListBean

interface IStoreAdOverviewList : IBaseView {
    fun onAdOverviewList(list: MutableList<StoreAdOvListBean>)
}
