/*
 * Holds six nullable integer lesson settings, all defaulting to null except confirmGroupcourseWay,
 * which defaults to -1.
 */
package com.dorritix.gym.bean.common

data class BusiLessonSettings(
    var subscribeDay: Int? = null,
    var coachCancelAppointment: Int? = null,
    var memberCancelAppointment: Int? = null,
    var restrictionsOnclasses: Int? = null,
    var noApprovalRequired: Int? = null,
    var confirmGroupcourseWay: Int? = -1
)
