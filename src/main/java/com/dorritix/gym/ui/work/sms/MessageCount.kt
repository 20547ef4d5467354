package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 描述　: 获取消息列表未读数
 */
suspend fun messageCount(): ApiResponse<MainGroupSmsBean> {
    // Shares its return type with messageCountInfo but calls a different endpoint.
    return CSApiFactory.mainSms.getMessageCount()
}
