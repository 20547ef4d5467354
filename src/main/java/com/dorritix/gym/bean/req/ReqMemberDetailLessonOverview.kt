/*
 * Request for a member's lesson overview, paged 20 per page from page 1 and tied to the club and
 * store held in CSLocalRepo.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * Kotlin reads the CSLocalRepo defaults again each time an instance is built without them.
 */
data class ReqMemberDetailLessonOverview (
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var pageSize: Int = 20,
    var pageNum: Int = 1,
    var memberId: String? = null,
    var userType: Int = 0,
    var dataType: Int = 0, //1=数据概览；2=日历数据;3=记录数据；4=课程报告数据；
    var type: Int = 1, //1=新版课程预约；2=旧版课程预约版；
)
