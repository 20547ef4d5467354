/*
 * Holds one dated sport statistic with a times count and strength string.
 */
package com.dorritix.gym.bean.work.userquer

data class MQSportOverviewNoOyx(
    var statDate: String? = "",
    var times: Int? = 0,
    var strength: String? = "0.0"
)
