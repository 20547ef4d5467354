package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * "clubId": "string",
 * "storeId": "string",
 * "instructorId": "string",
 * "pageSize": 0,
 * "pageNum": 0,
 * "startTime": "string",
 * "endTime": "string",
 * "searchStr": "string",
 * "courseType": 0,
 * "courseId": "string",
 * "joinMemberId": "string"
 */
data class ReqCoachCalendar(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var instructorId: String? = CSLocalRepo.userIdBusi(),
    var pageNum: Int = 1,
    var pageSize: Int = 2000,
    var startTime: String? = null,
    var endTime: String? = null,
    var searchStr: String? = null,
    var courseType: Int? = null,
    var courseId: String? = null,
    var joinMemberId: String? = null
)
