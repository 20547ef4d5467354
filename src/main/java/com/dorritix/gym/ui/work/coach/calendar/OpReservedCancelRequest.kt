package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 取消预约
 */
suspend fun opReservedCancelRequest(reservedId: String): ApiResponse<Any?> =
    CSApiFactory.calendar.lessonReserveCancel(reservedId)
