/*
 * Sends one schedule id to the calendar API's groupRemindMemberConfrim call and returns its
 * untyped ApiResponse.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

class GroupRemindMemberConfirmRequest(
    private val scheduleId: String
) {

    suspend fun load(): ApiResponse<Any?> {
        return CSApiFactory.calendar.groupRemindMemberConfrim(
            scheduleId
        )
    }
}
