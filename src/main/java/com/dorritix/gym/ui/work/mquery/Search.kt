package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.bean.work.userquer.MQSearchUsrBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * Member query search by name or mobile, through the member search of the store (member/memberSearch).
 */
internal suspend fun searchFetch(targetKey: String, page: Int): ApiResponse<MutableList<MQSearchUsrBean>> {
    val rs = CSApiFactory.workMember.memberManageList(MemberManageList(searchStr = targetKey, pageNum = page))
    return ApiResponse(rs.code, rs.msg, rs.data?.map { MQSearchUsrBean(id = it.id, name = it.name ?: "", mobile = it.mobile) }?.toMutableList(), rs.count)
}
