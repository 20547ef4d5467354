package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 描述　: 群发列表、消息列表
 */
suspend fun accountMessageList(messageType: String
                                  , state: String
                                  ,serachContent:String
                                  , page: String)
        : ApiResponse<java.util.ArrayList<MineWorkGroupSmsBean>> {
    // Named arguments must match the parameter names in mainSms, including serachContent. The page
    // number also travels as a String.
    return CSApiFactory.mainSms.getAccountMessageList(messageType = messageType
        , state = state
        , serachContent = serachContent
        , page = page)
}
