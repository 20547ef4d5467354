/*
 * Paged store request; pageNum must be passed, pageSize falls back to 20.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqSysNotificationList (
    // 门店id
    var storeId : String? = CSLocalRepo.curStoreId(),
    var pageNum : Int?,
    var pageSize : Int? = 20
)
