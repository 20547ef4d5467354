package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.MainGroupSmsAddressee
import com.dorritix.gym.repo.CSApiFactory

/**
 * 描述　: 获取群发收件人列表
 */
suspend fun accountMessageEditListAddressee(messageId: String)
        : ApiResponse<ArrayList<MainGroupSmsAddressee>> {
    // Calls the one-argument overload, so no store or state filter is sent.
    return CSApiFactory.mainSms.getAccountMessageListAddressee(messageId)
}
