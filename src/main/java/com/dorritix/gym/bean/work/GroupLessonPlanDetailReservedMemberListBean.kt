/*
 * Mutable record of a reserved member's name, phone, two avatar images, arrival and
 * course-confirmation times, and sex.
 */
package com.dorritix.gym.bean.work

/**
 * Every field has a default, so the no-argument constructor gives empty strings and zeros.
 */
data class GroupLessonPlanDetailReservedMemberListBean(

    var flagEmpty: Int = 0,

    var memberName: String? = "",//member_name

    var avatar: String? = "",//头像

    var faceImg: String? = "" ,//头像

    var arrivalTime: String? = "",//arrival_time

    var memberPhone: String? = "",//member_phone

    var confirmCourseTime: String? = "",//confirm_course_time

    var sex: Int? = 0//sex

)
