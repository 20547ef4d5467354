/*
 * Forwards memberCourseId then memberId by position to insteadReserveCourseUnavailableDate and
 * returns its result.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchUnavailableDate (memberCourseId : String, memberId : String) = CSApiFactory.workCoach.insteadReserveCourseUnavailableDate(memberCourseId, memberId)
