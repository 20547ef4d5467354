package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOPRemoteDataBean
import com.dorritix.gym.bean.req.ReqMainDataOpOverview
import com.dorritix.gym.repo.CSApiFactory

/**
 * The ApiResponse is passed back unchanged for the caller to check.
 */
internal suspend fun overviewOpRequest(req: ReqMainDataOpOverview)
        : ApiResponse<MainDataOPRemoteDataBean> {
    return CSApiFactory.mainData.dataOvOP(req)
}
