/*
 * Paging plus club/store/member filters; clubId defaults to CSLocalRepo's value at construction
 * time.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMDBodyMeasureRecordList(
    var clubId: String = CSLocalRepo.clubId(),
    var pageSize: Int = 20,
    var storeId: String? = null,
    var memberId: String? = null,
    var pageNum: Int = 1
)
