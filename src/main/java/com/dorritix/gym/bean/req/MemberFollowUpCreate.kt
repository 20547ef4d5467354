/*
 * Holds a member follow-up entry; every field is nullable and, apart from three ids, defaults to
 * null.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * Defaults are evaluated at each construction, so userId, clubId and storeId take CSLocalRepo's
 * current values.
 */
data class MemberFollowUpCreate(
    var id: String? = null,
    var memberId: String? = null,
    var memberPhone: String? = null,
    var memberName: String? = null,
    var memberRemark: String? = null,
    var userId: String? = CSLocalRepo.userIdBusi(),
    var clubId: String? = CSLocalRepo.clubId(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var description: String? = null,
    var contactType: String? = null,
    var inviteStatus: String? = null,
    var toStoreTime: String? = null,
    var newToStoreTime: String? = null,
    var nextTime: String? = null,
    var userType: Int? = null
)
