/*
 * Holds a nullable minimum and maximum Long time bound, each defaulting to zero.
 */
package com.dorritix.gym.bean.work

data class IRLSUnavailableDate (
    var minTime: Long? = 0,
    var maxTime: Long? = 0
)
