/*
 * Refund data: nullable percentage blocks plus an achievement amount defaulting to 0.0.
 */
package com.dorritix.gym.bean.data

data class MainDataOpRefund(
    var percentage: MutableList<MainDataOpPercentBlockOther>? = null,
    var achievement: Double ? = 0.0
)
