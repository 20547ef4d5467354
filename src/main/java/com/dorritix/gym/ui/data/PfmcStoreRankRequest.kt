/*
 * Wraps a store-rank query in a suspend call. The request object holds the query, and invoking it
 * sends the query to CSApiFactory's mainData API and returns that call's response. The top-level
 * function builds the request and invokes it in one step.
 */
package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataPFMCRankData
import com.dorritix.gym.bean.req.ReqMainDataPFMCStoreRank
import com.dorritix.gym.repo.CSApiFactory

class PfmcStoreRankRequest(private val reqRank: ReqMainDataPFMCStoreRank) {
    suspend operator fun invoke(): ApiResponse<MutableList<MainDataPFMCRankData>> {
        return CSApiFactory.mainData.dataPfmcStoreRank(
            this.reqRank,
        )
    }
}

internal suspend fun pfmcStoreRankRequest(reqRank: ReqMainDataPFMCStoreRank) = PfmcStoreRankRequest(reqRank)()
