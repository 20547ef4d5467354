package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

// 获取俱乐部首页设置参数
data class ReqMainHomeFuncSetup(
    var userId: String = CSLocalRepo.userIdBusi(),
    var functionModule: String? = null
)
