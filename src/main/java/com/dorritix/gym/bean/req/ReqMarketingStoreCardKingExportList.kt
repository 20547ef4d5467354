/*
 * Holds a paged list request, first page of 20 by default, scoped to the store and club read from
 * CSLocalRepo.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMarketingStoreCardKingExportList(
    var storeId: String? = CSLocalRepo.curStoreId(),
    var clubId: String? = CSLocalRepo.clubId(),
    var pageNum: Int = 1,
    var pageSize: Int = 20

)
