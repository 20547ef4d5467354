package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataPFMCOverviewData
import com.dorritix.gym.bean.req.ReqMainDataPFMCMine
import com.dorritix.gym.repo.CSApiFactory

/**
 * Returns MainDataPFMCOverviewData like pfmcOverviewRequest, but takes a different request type.
 */
internal suspend fun pfmcMineRequest(reqMine: ReqMainDataPFMCMine)
        : ApiResponse<MainDataPFMCOverviewData> {
    return CSApiFactory.mainData.dataPfmcMine(reqMine)
}
