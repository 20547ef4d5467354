/*
 * Pairs a member name with its id; both are nullable and default to empty.
 */
package com.dorritix.gym.bean.porder

data class SmsTransition(
    var memberName: String? = "",
    var memberId: String? = ""
)
