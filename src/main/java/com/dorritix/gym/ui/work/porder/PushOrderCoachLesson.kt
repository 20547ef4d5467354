/*
 * Sends a PushOrderAction to CSApiFactory.pushOrder.pushLesson and returns the response unchanged;
 * PushOrderPresenter calls it under an alias, after its contract number check passes.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PushOrderRecordDetail
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.repo.CSApiFactory

//推课
suspend fun pushOrderCoachLesson(action: PushOrderAction):
        ApiResponse<PushOrderRecordDetail> {
    return CSApiFactory.pushOrder.pushLesson(action)
}
