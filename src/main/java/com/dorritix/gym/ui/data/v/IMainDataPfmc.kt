/*
 * View contract with two callbacks: one takes two nullable MainDataPFMCOverviewData values, dMine
 * and dOverview; the other takes a nullable rank list plus an index.
 */
package com.dorritix.gym.ui.data.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.data.MainDataPFMCOverviewData
import com.dorritix.gym.bean.data.MainDataPFMCRankData

interface IMainDataPfmc : IBaseView {

    fun onPfmcData(
        dMine: MainDataPFMCOverviewData?,
        dOverview: MainDataPFMCOverviewData?
    )


    fun onPfmcStoreRank(dRanks: List<MainDataPFMCRankData>?,
                        index: Int)
}
