/*
 * Adds onPushCompleted to IBaseView; it receives a nullable PushOrderRecordDetail and an integer
 * pushOrderType.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.PushOrderRecordDetail

interface IPushOrderCard: IBaseView {
    fun onPushCompleted(obj: PushOrderRecordDetail?, pushOrderType: Int)
}
