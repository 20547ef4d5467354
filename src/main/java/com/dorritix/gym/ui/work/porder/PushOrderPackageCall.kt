/*
 * Suspends while the pushOrder service submits the PushOrderAction as a package push, returning
 * the record detail inside an ApiResponse.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.PushOrderRecordDetail
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.repo.CSApiFactory

suspend fun pushOrderPackageCall(action: PushOrderAction): ApiResponse<PushOrderRecordDetail> =
    CSApiFactory.pushOrder.pushPackage(action)
