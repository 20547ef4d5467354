/*
 * Sends a PushOrderAction to CSApiFactory.pushOrder.pushExpCard and returns the record detail
 * response unchanged; PushOrderPresenter.pushExpMshipCard calls it without any contract number
 * check.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PushOrderRecordDetail
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.repo.CSApiFactory

//推体验卡
suspend fun pushExpMshipCard(action: PushOrderAction):
        ApiResponse<PushOrderRecordDetail> {
    return CSApiFactory.pushOrder.pushExpCard(action)
}
