/*
 * Asks the SMS service for the members pending handling for one approval type and store.
 */
package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqExApproveSettingsData
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * Sends type as approvalType and storeId as the request's store.
 */
suspend fun fetchSelectMemberPendList(type: Int, storeId: String):ApiResponse<ArrayList<MineWorkGroupSmsBean>> {
    // The ApiResponse comes back unchecked, so callers read its success state and data themselves.
    return CSApiFactory.getMainSms().getUserPendHandleListNew(
        ReqExApproveSettingsData(
            approvalType = type,
            storeId = storeId
        )
    )
}
