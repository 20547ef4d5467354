/*
 * Adds onRecordDetail to IBaseView; it receives one nullable OrderDetailBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.busi.OrderDetailBean

interface IPORecordDetail: IBaseView {
    fun onRecordDetail(b: OrderDetailBean?)
}
