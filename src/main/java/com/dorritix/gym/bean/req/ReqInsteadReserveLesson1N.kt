/*
 * Pairs a member with a many-people course; every field defaults to an empty string.
 */
package com.dorritix.gym.bean.req

data class ReqInsteadReserveLesson1N(
    var manyPeopleCourseId: String? = "",
    var memberCourseId: String? = "",
    var memberId: String? = "",
    var memberName: String? = "",
    var memberPhone: String? = "",
)
