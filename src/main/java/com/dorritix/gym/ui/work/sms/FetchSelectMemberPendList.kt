package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqExApproveSettingsData
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * Sends type as bizType and the storeId argument in the request's userId field. Neither is checked
 * for null here.
 */
suspend fun fetchSelectMemberPendList(type: Int, storeId: String?):ApiResponse<ArrayList<MineWorkGroupSmsBean>> {

    return CSApiFactory.getMainSms().getUserPendHandleListNew(
        ReqExApproveSettingsData(
            bizType = type,
            userId = storeId
        )
    )
}
