/*
 * storeId is read from CSLocalRepo each time; noticeId must be passed.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqSysNotificationDetail (
    // 门店id
    var storeId : String? = CSLocalRepo.curStoreId(),
    // 消息id
    var noticeId : String?
)
