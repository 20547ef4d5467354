/*
 * Holds today's expected and actual store-visit counts; the per-user list mcds defaults to null.
 */
package com.dorritix.gym.bean.work.fu

data class FUTodayInviteStoreOv(
    var toStoreShouldNum: Int = 0,
    var toStoreRealNum: Int = 0,

    var todayToStoreNum: Int = 0,

    var mcds: MutableList<FUTodayInviteStoreOvUsrRank>? = null
)
