/*
 * Request asking whether a time period holds reserved lessons of one course, for the club, store
 * and instructor taken from CSLocalRepo.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqDatePeriodHasReserve1NLesson(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var instructorId: String? = CSLocalRepo.userIdBusi(),
    var startTime: String? = null,// 课节开始时间
    var endTime: String? = null,// 课节结束时间
    var courseType: Int = 2,
    var courseId: String? = null,//课程id
)
