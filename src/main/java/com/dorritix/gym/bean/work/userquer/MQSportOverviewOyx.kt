/*
 * Holds one dated sport statistic with distance, duration, fastspeed and fastpace as strings.
 */
package com.dorritix.gym.bean.work.userquer

data class MQSportOverviewOyx(
    var statDate: String? = "",
    var distance: String? = "0.0",
    var fastspeed: String? = "0.0",
    var duration: String? = "",
    var fastpace: String? = ""
)
