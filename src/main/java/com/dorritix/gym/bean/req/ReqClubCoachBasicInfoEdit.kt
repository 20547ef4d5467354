/*
 * Request body for editing avatar and nickname; clubId defaults to CSLocalRepo.clubId() when not
 * passed.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqClubCoachBasicInfoEdit(
    var clubId: String = CSLocalRepo.clubId(),
    //头像
    var avatar: String? = null,
    //昵称
    var nickName: String? = null,
)
