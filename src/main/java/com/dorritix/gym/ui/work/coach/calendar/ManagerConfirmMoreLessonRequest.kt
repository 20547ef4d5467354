package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 经理代确认多人课程
 */
suspend fun managerConfirmMoreLessonRequest(
    manyPeopleCourseId: String
): ApiResponse<Any> = CSApiFactory.calendar.managerConfirmMoreLesson(manyPeopleCourseId)
