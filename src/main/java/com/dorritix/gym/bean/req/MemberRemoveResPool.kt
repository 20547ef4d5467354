/*
 * Request holding idList and an optional transfer target; user, store and club ids come from
 * CSLocalRepo at construction, and userRank defaults to "1".
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class MemberRemoveResPool(
    var userId: String = CSLocalRepo.userIdBusi(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var clubId: String = CSLocalRepo.clubId(),
    var userRank: String = "1",
    var transferUserId: String? =null, //转移至
    var transferUserName: String? =null, //转移名字
    var idList: ArrayList<String> = ArrayList(),
    var operationType: String? =null// 操作方式
)
