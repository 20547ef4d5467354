/*
 * Paged query parameters: defaults to page 1, 20 items, empty id strings.
 */
package com.dorritix.gym.bean.req

data class MemberFollowUpRecord(
    var pageSize: Int = 20,
    var pageNum: Int = 1,
    var memberId: String? = "",
    var storeId: String? = "",
    var clubId: String? = "",
)
