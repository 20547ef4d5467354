/*
 * Holds the request fields for a store CardKing entry; clubId and storeId default to CSLocalRepo
 * values read when the object is built.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMarketingStoreCardKingCreate(
    var startTime: String? = null,
    var endTime: String? = null,
    var clubId: String? = CSLocalRepo.clubId(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var cardName: String = "",
    var restricted: Int = 0,
    var day: Int = 0,
    var rack: String? = null
) {

}
