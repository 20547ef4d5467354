package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpSMSProductListBean
import com.dorritix.gym.bean.operation.OpSMSSupportStoreList

interface ISMSSupportStoreList: IBaseView {


    /**
     * The store list is never null; srcProduct, which may be null, is passed back with it.
     */
    fun onSmsSupportStoreList(b: List<OpSMSSupportStoreList>, srcProduct: OpSMSProductListBean?)

}
