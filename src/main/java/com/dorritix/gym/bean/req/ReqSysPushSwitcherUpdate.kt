/*
 * userId is non-null, taken from CSLocalRepo.userIdPlatform(); status and messageType default to
 * null.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqSysPushSwitcherUpdate (
    // 用户id
    var userId : String = CSLocalRepo.userIdPlatform(),
    // 开关
    var status : Int ? = null,
    // 消息类型
    var messageType : Int? = null,
)
