/*
 * Sends a group-lesson check-in for one lessonId with the readNum value; the response payload is
 * typed only as Any?.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

class GroupLessonCheckInRequest(
    private val lessonId: String,
    private val readNum: Int
) {

    suspend fun load(): ApiResponse<Any?> {
        return CSApiFactory.calendar.groupLessonCheckIn(
            lessonId,
            readNum
        )
    }
}
