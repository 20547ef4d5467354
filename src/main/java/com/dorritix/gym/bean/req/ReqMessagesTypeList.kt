/*
 * Paged message-list request for the current club and user, with 20 items per page by default.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqMessagesTypeList(
    var clubId: String = CSLocalRepo.clubId(),
    var userId: String = CSLocalRepo.userIdBusi(),
    var pageSize: Int = 20,
    var messageType: Int? = null, // 消息类型，不传默认全部 ALL/非ALL（即单一类型）
    var pageNum: Int? = null,
)
