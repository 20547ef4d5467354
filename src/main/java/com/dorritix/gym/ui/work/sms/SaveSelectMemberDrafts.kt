/*
 * Builds the same draft request as saveSelectMemberDraft, with usersId as the recipients and
 * storesId as the stores.
 */
package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo

suspend fun saveSelectMemberDrafts(
    usersId: String,
    message: String?,
    storesId: String?
): ApiResponse<MainGroupSmsBean> {
    with(CSApiFactory.getMainSms()) {
        // CSLocalRepo is queried on every call, so incId follows the current store it reports at
        // that moment, and the response is returned unchecked.
        return getAccountMessageDraftMessage(
            MainGroupSmsBean(
                userId = CSLocalRepo.userIdBusi(),
                clubId = CSLocalRepo.clubId(),
                incId = CSLocalRepo.curStoreId(),
                userIds = usersId,
                message = message,
                incIds = storesId,
            )
        )
    }
}
