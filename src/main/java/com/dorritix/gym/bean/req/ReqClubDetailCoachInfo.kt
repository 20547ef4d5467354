package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * {
 * "clubId": "string",
 * "userId": "string"
 * }
 */
data class ReqClubDetailCoachInfo(
    var clubId: String = CSLocalRepo.clubId(),
    var userId: String = CSLocalRepo.userIdBusi()
)
