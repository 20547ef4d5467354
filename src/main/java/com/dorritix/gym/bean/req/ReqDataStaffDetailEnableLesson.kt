/*
 * Paged query filter for one staff member's lessons, where only clubId is filled from CSLocalRepo.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * Paging starts at page 1, with twenty rows per page by default.
 */
data class ReqDataStaffDetailEnableLesson(
    var clubId: String = CSLocalRepo.clubId(),
    var pageSize: Int = 20,
    var coachId: String? = null, // 教练id
    var storeId: String? = null, // 门店id
    var startTime: String? = null,// 查询开始时间
    var endTime: String? = null,
    var courseType: Int? = 2,
    var pageNum: Int = 1,
)
