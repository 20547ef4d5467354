package com.dorritix.gym.bean.member

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 会员详情-运动数据概况：本月运动天数、已上/剩余课时、有氧无氧、体测
 */
@Parcelize
data class MemberDetailExerciseDataBean(
    var monthWorkout: Int = 0,
    var privateCourse: Int = 0,
    var privateCourseUsed: Int = 0,
    var swimCourse: Int = 0,
    var swimCourseUsed: Int = 0,
    var groupCourse: Int = 0,
    var groupCourseUsed: Int = 0,
    var coursePackage: Int = 0,
    var aerobicDistance: Double = 0.0,
    var aerobicTime: Int = 0,
    var noAerobicTonnage: Double = 0.0,
    var noAerobicTime: Int = 0,
    var weight: Double = 0.0,
    var bodyFat: Double = 0.0,
    var adipose: Double = 0.0,
) : Parcelable
