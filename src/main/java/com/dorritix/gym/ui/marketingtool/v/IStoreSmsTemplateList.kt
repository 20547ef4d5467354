/*
 * View contract extending IBaseView whose callback pairs a non-null, mutable
 * StoreSmsTemplateOvListBean list with an Int mode.
 */
package com.dorritix.gym.ui.marketingtool.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.marketingtool.StoreSmsTemplateOvListBean

interface IStoreSmsTemplateList : IBaseView {
    fun onSmsTempList(list: MutableList<StoreSmsTemplateOvListBean>, mode: Int)
}
