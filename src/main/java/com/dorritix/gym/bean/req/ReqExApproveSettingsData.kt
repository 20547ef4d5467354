/*
 * Not Parcelable; approvalType and storeId must be passed in, while clubId and userId default from
 * CSLocalRepo.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqExApproveSettingsData(
    var clubId: String = CSLocalRepo.clubId(),
    var userId: String = CSLocalRepo.userIdBusi(),
    var approvalType: Int,
    var storeId: String,
)
