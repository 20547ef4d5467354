/*
 * Password reset request whose id defaults to CSLocalRepo.userIdPlatform() when omitted.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ResetPwd(
    var id: String = CSLocalRepo.userIdPlatform(),
    var password: String? = null

)
