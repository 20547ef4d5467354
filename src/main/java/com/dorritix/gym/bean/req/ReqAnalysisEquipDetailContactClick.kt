/*
 * Carries the user, account, product and contact ids for a contact click, with user and account
 * taken from the local repo.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqAnalysisEquipDetailContactClick(
    var userId: String = CSLocalRepo.userIdBusi(),                 // 用户
    var accountId:String = CSLocalRepo.userIdPlatform(),                // 用户账号ID
    var productId:String? = null,           // 设备ID
    var manufactorContactsId:String? = null // 厂家联系人ID
)
