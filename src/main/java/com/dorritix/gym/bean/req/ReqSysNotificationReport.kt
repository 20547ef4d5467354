/*
 * Sends a required notice id alongside the current store id by default.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqSysNotificationReport (
    // 门店id
    var storeId : String? = CSLocalRepo.curStoreId(),
    // 消息id
    var noticeId : String?
)
