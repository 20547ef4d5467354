package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity

/**
 * 描述　:选择会员
 */
suspend fun selectMember(state: String
                            ,maxLayerCount:String
                            ,minLayerCount:String
                            ,serachContent:String): ApiResponse<List<SmsMemsEntity>> {
    // Layer bounds are Strings passed by name, so maxLayerCount and minLayerCount cannot be
    // swapped even if the callee orders them differently.
    return CSApiFactory.mainSms.getSelectMember(state = state
        ,maxLayerCount = maxLayerCount
        ,minLayerCount = minLayerCount
        ,serachContent = serachContent)
}
