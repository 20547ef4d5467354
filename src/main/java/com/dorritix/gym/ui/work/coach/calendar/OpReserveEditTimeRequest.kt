package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 预约改期
 */
suspend fun opReserveEditTimeRequest(
    reservedId: String,
    targetTime: String
): ApiResponse<Any> =
    CSApiFactory.calendar.lessonReserveEdit(reservedId, targetTime)
