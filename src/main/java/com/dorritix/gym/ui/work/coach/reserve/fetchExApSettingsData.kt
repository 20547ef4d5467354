/*
 * Wraps type, as approvalType, and storeId in a ReqExApproveSettingsData and sends it through
 * CSApiFactory.pushOrder rather than workCoach.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.bean.req.ReqExApproveSettingsData
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchExApSettingsData(type: Int, storeId: String) = CSApiFactory.pushOrder.exApproveSettingsData(
    ReqExApproveSettingsData(approvalType = type, storeId = storeId)
)
