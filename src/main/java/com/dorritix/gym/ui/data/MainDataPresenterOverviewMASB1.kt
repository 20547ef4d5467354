package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataMASRemoteBean
import com.dorritix.gym.bean.req.ReqMainDataOpOverview
import com.dorritix.gym.repo.CSApiFactory

/**
 * Takes the same ReqMainDataOpOverview as overviewOpRequest, so one request object fits both calls.
 */
internal suspend fun overviewMASRequest(req: ReqMainDataOpOverview)
        : ApiResponse<MainDataMASRemoteBean> {
    return CSApiFactory.mainData.dataOvMAS(req)
}
