/*
 * Adds onOrderQrInfo to IBaseView; it receives one nullable PushOrderPrepayQrInfoBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.PushOrderPrepayQrInfoBean

interface IPOPrepayOrderQrInfo: IBaseView {
    fun onOrderQrInfo(b: PushOrderPrepayQrInfoBean?)
}
