/*
 * Forwards a PushOrderAction to the pushOrder service's valid-card push, suspending until an
 * ApiResponse with the record detail returns.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PushOrderRecordDetail
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.repo.CSApiFactory

suspend fun pushOrderValidCardCall(action: PushOrderAction): ApiResponse<PushOrderRecordDetail> =
    CSApiFactory.pushOrder.pushValidCard(action)
