/*
 * Holds the filters and paging for a store card query; club and store default to values read from
 * CSLocalRepo on each construction.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMarketingStoreCardKingData(
    var clubId : String? = CSLocalRepo.clubId(),
    var storeId : String? = CSLocalRepo.curStoreId(),

    var cardId : String? = null,
    var startTime : String? = null,
    var endTime : String? = null,

    var pageNum: Int = 1,
    var pageSize: Int = 10
)
