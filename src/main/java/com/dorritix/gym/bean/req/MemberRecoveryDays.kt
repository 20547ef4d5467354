/*
 * Holds two nullable Int fields, both defaulting to 0; not a data class.
 */
package com.dorritix.gym.bean.req

class MemberRecoveryDays(
    var surplusDays: Int?=0,
    var isShow:Int?=0,
)
