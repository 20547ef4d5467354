/*
 * Nullable rank list and achievement overview, both null until assigned.
 */
package com.dorritix.gym.bean.data

data class  MainDataOpSellLesson(
    var rankList: MutableList<MainDataOpRankLesson>? = null,
    var achievement: MainDataOpReceivedOv? = null
)
