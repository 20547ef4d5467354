/*
 * Wraps a nullable list of string minimum and maximum time ranges, which is null unless set.
 */
package com.dorritix.gym.bean.work

data class IRLSUnavailableTimeWrapper (
    var timeList: List<IRLSUnavailableTime>? = null
)
