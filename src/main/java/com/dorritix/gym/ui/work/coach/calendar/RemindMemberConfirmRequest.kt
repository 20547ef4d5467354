package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 提醒用户确认
 */
suspend fun remindMemberConfirmRequest(reservedId: String): ApiResponse<Any?> =
    CSApiFactory.calendar.remindMemberConfrim(reservedId)
