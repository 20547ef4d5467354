package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 描述　: 列表详情
 */
suspend fun accountMessageListDetail(messageId: String)
        : ApiResponse<MineWorkGroupSmsBean> {
    // Returns one MineWorkGroupSmsBean, the same type as each accountMessageList item.
    return CSApiFactory.mainSms.getAccountMessageListDetail(messageId)
}
