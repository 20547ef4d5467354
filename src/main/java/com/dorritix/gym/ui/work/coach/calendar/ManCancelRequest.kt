package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 经理取消预约（附备注）
 */
suspend fun manCancelRequest(id: String, remarks: String?): ApiResponse<Any> =
    CSApiFactory.calendar.manCancel(id, remarks)
