/*
 * Submits a group message for approval with its text, its count, the local club and the current
 * store.
 */
package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsList
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo

suspend fun sendApproval(id:String, userId:String, restWord:String, messageCount:String):ApiResponse<MineWorkGroupSmsBean> {
    // The caller's userId fills userId and the local business user fills userIdIap, and restWord
    // is sent as message.
    return CSApiFactory.getMainSms().getSendApproval(
        MineWorkGroupSmsList(
            id = id,
            userId = userId,
            clubId = CSLocalRepo.clubId(),
            incId = CSLocalRepo.curStoreId(),

            message = restWord,
            userIdIap = CSLocalRepo.userIdBusi(),
            messageCount = messageCount
        )
    )
}
