/*
 * Holds one member's coach course package summary in mutable fields: the course and coach, the
 * session counts, the start and expiry times, the validity days and the package and course ids.
 */
package com.dorritix.gym.bean.work

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Nullable
 * strings start empty rather than null, state starts at -1, and flagEmpty starts at 0.
 */
data class MDLessonOverviewCoach(
    //是否未约课占位
    var flagEmpty: Int = 0,
    //课程名称
    var courseName: String? = "",
    //教练
    var coachMember: String? = "",
    //总课次
    var frequencySum: Int = 0,
    //开始时间
    var startTime: String? = "",
    //到期时间
    var endTime: String? = "",
    //已上课次
    var frequency: Int = 0,
    //待约课次
    var conty: Int = 0,
    //课程名状态
    var state: Int = -1,

    /**
     * 会员课程包记录id
     */
    var memberCoursePackageId: String?="",

    /**
     * 课程范围类型
     */
    var courseRangeType: Int? = 0,

    /**
     * 课程包类型
     */
    var coursePackageType: Int? = 0,

    /**
     * 课程ID
     */
    var courseId: String? = "",

    /**
     * 剩余有效天数
     */
    var realValidDays: Int? = 0,

    /**
     * 总有效期
     */
    var validDayTotal: Int? = 0,

    /**
     * 私教课类型
     */
    var privateCourseType: Int? = 0
)
