package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreActivityDetailBean

interface IStoreActivityDetail : IBaseView {
    /**
     * The bean is the server's detail as given, and may be null.
     */
    fun onActivityDetail(bean: StoreActivityDetailBean?)
}
