package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 经理代确认
 */
suspend fun managerConfirmLessonRequest(
    reserveId: String
): ApiResponse<Any> =
    CSApiFactory.calendar.managerConfirmLesson(reserveId)
