package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 取消多人课程预约
 */
suspend fun opReservedMultiLessonCancelRequest(reservedId: String): ApiResponse<Any?> =
    CSApiFactory.calendar.lessonReserveMultiCourseCancel(reservedId)
