/*
 * View contract extending IBaseView whose callback delivers a non-null, mutable list of
 * StoreActisListBean.
 */
package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreActisListBean

interface IStoreActivityMangeList : IBaseView {
    fun onActivityList(list: MutableList<StoreActisListBean>)
}
