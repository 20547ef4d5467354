/*
 * Club and store time-range query whose defaults are read from CSLocalRepo when built.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMainDataOpOverview(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var startTime: String? = null,
    var endTime: String? = null
) {
    /**
     * Copies fields by position into a detail request, leaving type null, so reordering that
     * constructor would mismatch them.
     */
    fun obtainReqDetail(): ReqMainDataOpDetail {
        return ReqMainDataOpDetail(
            clubId,
            storeId,
            startTime,
            endTime
        )
    }
}
