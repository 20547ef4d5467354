/*
 * Holds the filters for an export request: store and club default from CSLocalRepo, and the time
 * range stays null unless set.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMarketingStoreCardKingExport(
    var storeId: String? = CSLocalRepo.curStoreId(),
    var clubId: String? = CSLocalRepo.clubId(),
    var startTime: String? = null,
    var endTime: String? = null

)
