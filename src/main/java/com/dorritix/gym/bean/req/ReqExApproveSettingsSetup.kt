/*
 * Carries approval-setup fields: clubId and userId default from CSLocalRepo at construction, while
 * businessType, approvalType and storeId are required.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqExApproveSettingsSetup(
    var clubId: String = CSLocalRepo.clubId(),
    var userId: String = CSLocalRepo.userIdBusi(),
    var configureUserId: String? = null,
    var businessType: Int,
    var approvalType: Int,
    var storeId: String,
    var configureUsers: String? = null,
)
