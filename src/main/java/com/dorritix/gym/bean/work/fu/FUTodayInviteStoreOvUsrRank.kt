/*
 * One user's entry in the mcds list of FUTodayInviteStoreOv, with expected and actual store-visit
 * counts.
 */
package com.dorritix.gym.bean.work.fu

data class FUTodayInviteStoreOvUsrRank(
    var flagEmpty: Int = 0,
    var toStoreShouldNum: Int = 0,
    var toStoreRealNum: Int = 0,
    var userId: String? = "",
    var userName: String? = "",
    var avatar: String? = "",
    var sex: Int = -1
)
