/*
 * Pairs a required notice id with the store id current at construction.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqSysNotificationCheckIn (
    // 门店id
    var storeId : String? = CSLocalRepo.curStoreId(),
    // 消息id
    var noticeId : String?
)
