/*
 * Paging, club/store/member filters and a type defaulting to 0; clubId is read from CSLocalRepo
 * per instance.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMDWorkoutRecordList(
    var clubId: String = CSLocalRepo.clubId(),
    var pageSize: Int = 20,
    var storeId: String? = null,
    var memberId: String? = null,
    var pageNum: Int = 1,
    var type: Int = 0
)
