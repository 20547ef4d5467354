/*
 * Three nullable parts, all null by default: percentage blocks, ranks and achievement overview.
 */
package com.dorritix.gym.bean.data

data class  MainDataOpSellCard(
    var percentage: MutableList<MainDataOpPercentBlock>? = null,
    var rankList: MutableList<MainDataOpRankCard>? = null,
    var achievement: MainDataOpReceivedOv? = null
)
