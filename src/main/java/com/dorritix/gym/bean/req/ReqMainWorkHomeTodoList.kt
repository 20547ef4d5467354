/*
 * Request body for a paged to-do list; the club, user and store IDs default to values read from
 * CSLocalRepo.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

/**
 * Kotlin evaluates the defaults at each construction, so every new instance reads CSLocalRepo
 * again; paging starts at page 1 with 20 rows.
 */
data class ReqMainWorkHomeTodoList(
    var clubId: String = CSLocalRepo.clubId(),

    var userId: String? = CSLocalRepo.userIdBusi(),// 用户ID
    var storeId: String? = CSLocalRepo.curStoreId(),// 店铺ID

    var pageSize: Int = 20,
    var pageNum: Int = 1
)
