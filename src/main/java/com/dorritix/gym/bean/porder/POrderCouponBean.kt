/*
 * Data class holding only an integer flagEmpty, which defaults to zero.
 */
package com.dorritix.gym.bean.porder

data class POrderCouponBean(
    var flagEmpty: Int = 0
)
