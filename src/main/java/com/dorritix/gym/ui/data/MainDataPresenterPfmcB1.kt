package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataPFMCOverviewData
import com.dorritix.gym.bean.req.ReqMainDataPFMCOverview
import com.dorritix.gym.repo.CSApiFactory

internal suspend fun pfmcOverviewRequest(reqOv: ReqMainDataPFMCOverview)
        : ApiResponse<MainDataPFMCOverviewData> {
    // Must run inside a coroutine or another suspend function.
    return CSApiFactory.mainData.dataPfmcOv(reqOv)
}
