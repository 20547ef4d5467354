/*
 * Sends an approval settings setup unchanged to the push-order API; the Any-typed response gives
 * callers no typed payload.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqExApproveSettingsSetup
import com.dorritix.gym.repo.CSApiFactory

suspend fun submitExApproveSettingsSetup(setup: ReqExApproveSettingsSetup): ApiResponse<Any> =
    CSApiFactory.pushOrder.exApproveSettingsSetup(setup)
