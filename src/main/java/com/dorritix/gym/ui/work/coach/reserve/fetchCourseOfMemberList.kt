/*
 * Forwards memberId and courseType to insteadReserveMemberList, passing courseType as a named
 * argument.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchCourseOfMemberList (memberId: String, courseType: Int) = CSApiFactory.workCoach.insteadReserveMemberList(memberId, courseType = courseType)
