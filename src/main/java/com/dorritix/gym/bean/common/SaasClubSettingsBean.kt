/*
 * Turns the club's subscription time setting into a time block step size.
 */
package com.dorritix.gym.bean.common

data class SaasClubSettingsBean(
    var subscribeTimeType: Int? = 0
) {
    /**
     * Types 0 to 5 map to 5, 10, 15, 30, 45 and 60; null or any other value gives 15.
     */
    fun obtainTimeBlockStep() = when (subscribeTimeType) {
        0 -> 5
        1 -> 10
        2 -> 15
        3 -> 30
        4 -> 45
        5 -> 60
        else -> 15
    }
}
