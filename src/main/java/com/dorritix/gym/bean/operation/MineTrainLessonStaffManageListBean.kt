/*
 * One course row for staff management, with lesson and completion counts.
 */
package com.dorritix.gym.bean.operation

data class MineTrainLessonStaffManageListBean (

    var flagEmpty: Int = 0,

    var courseId: String? = "",

    var courseName: String? = "",

    var fullImgUrl: String? = "",

    var classHourNum: Int? = 0,

    var completeNum: Int? = 0,
)
