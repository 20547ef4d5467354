/*
 * Request for counting a coach's reserved lessons.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * Club, store and instructor defaults are read from CSLocalRepo each time an instance is built
 * without them.
 */
data class ReqCoachReservedLessonCount(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var instructorId: String? = CSLocalRepo.userIdBusi(),
    var courseType: Int = 2
)
