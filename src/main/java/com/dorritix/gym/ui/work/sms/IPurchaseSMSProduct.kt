package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpSMSProductListBean

interface IPurchaseSMSProduct: IBaseView {


    fun onProductList(b: List<OpSMSProductListBean>)


    /**
     * Purchase description text; empty when there is none.
     */
    fun onPurchaseDesc(desc: String)



}
