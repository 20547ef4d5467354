package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 描述　: 获取群发消息消息信息
 */
suspend fun messageCountInfo():
        ApiResponse<MainGroupSmsBean> {
    // Uses getMessageCountInfo, not getMessageCount, though both return MainGroupSmsBean.
    return CSApiFactory.mainSms.getMessageCountInfo()
}
