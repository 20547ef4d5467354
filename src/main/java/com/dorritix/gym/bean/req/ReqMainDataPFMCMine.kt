/*
 * Club, store and user default from CSLocalRepo at construction and are non-null; the time range
 * is optional.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMainDataPFMCMine(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var userId: String = CSLocalRepo.userIdBusi(),
    var startTime: String? = null,
    var endTime: String? = null
)
