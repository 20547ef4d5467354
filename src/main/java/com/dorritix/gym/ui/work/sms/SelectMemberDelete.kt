package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.porder.SelectMemberGroupSms
import com.dorritix.gym.repo.CSApiFactory

/**
 * 描述　:群发删除
 */
suspend fun selectMemberDelete(messageId:String)
        :ApiResponse<SelectMemberGroupSms>{
    // Deletion goes through getAccountMessageListDelete and is keyed only by messageId.
    return CSApiFactory.mainSms.getAccountMessageListDelete(messageId)
}
