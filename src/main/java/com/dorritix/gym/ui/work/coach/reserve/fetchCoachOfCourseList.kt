/*
 * Hands memberCourseId to insteadReserveCourseCoachList and returns that call's result unchanged.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchCoachOfCourseList (memberCourseId : String) = CSApiFactory.workCoach.insteadReserveCourseCoachList(memberCourseId)
