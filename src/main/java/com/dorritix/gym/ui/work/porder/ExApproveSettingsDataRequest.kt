/*
 * Loads the approval settings list for one store and approval type.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqExApproveSettingsData
import com.dorritix.gym.bean.work.busi.WACenterSetListBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * Packs the loose arguments into ReqExApproveSettingsData, with type becoming approvalType, so
 * callers need not build the request object.
 */
suspend fun fetchExApproveSettingsData(type: Int, storeId: String): ApiResponse<List<WACenterSetListBean>> =
    CSApiFactory.pushOrder.exApproveSettingsData(ReqExApproveSettingsData(approvalType = type, storeId = storeId))
