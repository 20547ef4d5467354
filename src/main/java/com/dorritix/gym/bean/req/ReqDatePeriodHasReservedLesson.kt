/*
 * Same period check as the course-specific request but with no courseId filter, so it covers every
 * course of the given type.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqDatePeriodHasReservedLesson(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var instructorId: String? = CSLocalRepo.userIdBusi(),
    var startTime: String? = null,//课节开始时间
    var endTime: String? = null,//课节结束时间
    var courseType: Int = 2,
)
