package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 多人课程 提醒用户确认
 */
suspend fun remindMemberMoreConfirmRequest(manyPeopleCourseId: String): ApiResponse<Any?> =
    CSApiFactory.calendar.remindMemberMoreConfrim(manyPeopleCourseId)
