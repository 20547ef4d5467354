package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.MainGroupSmsAddressee
import com.dorritix.gym.repo.CSApiFactory

/**
 * 描述　: 按门店和状态获取群发收件人列表
 */
suspend fun accountMessageListAddressee(messageId: String
                                           ,storeId:String,state:String?)
        : ApiResponse<ArrayList<MainGroupSmsAddressee>> {
    // Same endpoint name as the edit variant, but this overload also sends storeId and state.
    return CSApiFactory.mainSms.getAccountMessageListAddressee(messageId
        , storeId, state)
}
