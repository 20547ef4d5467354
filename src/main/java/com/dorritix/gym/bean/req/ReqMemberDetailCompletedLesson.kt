/*
 * Pages a member's completed lessons, page 1 of 20 by default; club and store are non-null and
 * read from CSLocalRepo.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMemberDetailCompletedLesson(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),

    var pageSize: Int = 20,
    var pageNum: Int = 1,

    var memberId: String? = null,
    var courseType: Int = 0

)
