/*
 * Sends a PushOrderAction to CSApiFactory.pushOrder.pushCard and returns the response unchanged;
 * PushOrderPresenter calls it under an alias, after its contract number check passes.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PushOrderRecordDetail
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.repo.CSApiFactory

//卖卡
suspend fun pushOrderMshipCard(action: PushOrderAction):
        ApiResponse<PushOrderRecordDetail> {
    return CSApiFactory.pushOrder.pushCard(action)
}
