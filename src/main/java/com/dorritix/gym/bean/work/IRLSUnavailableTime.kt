/*
 * Holds nullable minimum and maximum times as strings, each defaulting to empty.
 */
package com.dorritix.gym.bean.work

data class IRLSUnavailableTime(
    var minTime: String? = "",
    var maxTime: String? = ""
)
