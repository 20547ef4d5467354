/*
 * Saves a group message draft for the chosen members, adding the local user, club and current
 * store to the request.
 */
package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo

suspend fun saveSelectMemberDraft(
    userId: String,
    message: String?,
    storeId: String?
): ApiResponse<MainGroupSmsBean> {
    with(CSApiFactory.getMainSms()) {
        // userId fills userIds and storeId fills incIds, so they stay apart from the sender's own
        // userId and incId.
        return getAccountMessageDraftMessage(
            MainGroupSmsBean(
                userId = CSLocalRepo.userIdBusi(),
                clubId = CSLocalRepo.clubId(),
                incId = CSLocalRepo.curStoreId(),
                userIds = userId,
                message = message,
                incIds = storeId,
            )
        )
    }
}
