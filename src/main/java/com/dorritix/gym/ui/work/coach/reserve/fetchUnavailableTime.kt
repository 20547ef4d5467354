/*
 * Forwards memberId, instructorId and localDate by position to
 * insteadReserveCourseUnavailableTime, so their order must match that call.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchUnavailableTime (memberId : String, instructorId : String, localDate : String) = CSApiFactory.workCoach.insteadReserveCourseUnavailableTime(memberId, instructorId, localDate)
