/*
 * Runs the home-page member query by turning the filter menu bean into a request with
 * prepareReqCopy and returning the member list endpoint's response.
 */
package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.userquer.FmMQWorkUserListBean
import com.dorritix.gym.bean.work.userquer.MQWorkFilterMenuBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 首页入口的成员查询
 */
suspend fun homeUsrListQueryFetch(req:MQWorkFilterMenuBean):ApiResponse<List<FmMQWorkUserListBean>>{
    val reqbean = req.prepareReqCopy()

    return CSApiFactory.workMember.memberQueryList(reqbean)
}
