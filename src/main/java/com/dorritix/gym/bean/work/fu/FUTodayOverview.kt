/*
 * Holds today's follow-up counts for a user; todayToStoreNum is nullable and mcds defaults to
 * null.
 */
package com.dorritix.gym.bean.work.fu

data class FUTodayOverview(
    var finishNum: Int = 0,
    var inviteSuNum: Int = 0,
    var inviteFaNum: Int = 0,

    var todayToStoreNum: Int? = 0,

    var userId: String? = "",

    var mcds: MutableList<FollowUpTodayOvUsrRank>? = null
)
