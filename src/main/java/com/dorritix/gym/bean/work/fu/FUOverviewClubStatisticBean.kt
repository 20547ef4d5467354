/*
 * Holds one seller's club statistics; every field has a default, so the bean builds without
 * arguments.
 */
package com.dorritix.gym.bean.work.fu

data class FUOverviewClubStatisticBean(
    var flagEmpty: Int = 0,
    //seller 销售
    var seller: String? = "",
    var sellerId: String? = "",
    var sellerAvatar: String? = "",
    var sellerSex:Int? = -1,
    var cont0Val: Int = 0,
    var cont1Val: Int = 0,
    var cont2Val: Int = 0
)
