/*
 * Adds onRecordList to IBaseView; it receives a nullable list of PushOrderRecordListBean.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.PushOrderRecordListBean

interface IPORecordLIst: IBaseView {
    fun onRecordList(d: List<PushOrderRecordListBean>?)
}
