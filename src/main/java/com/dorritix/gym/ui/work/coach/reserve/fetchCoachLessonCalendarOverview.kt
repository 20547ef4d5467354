/*
 * Turns five loose values into one ReqDatePeriodHasReserve1NLesson and sends it through
 * checkReserveLesson1NCalendarData.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.bean.req.ReqDatePeriodHasReserve1NLesson
import com.dorritix.gym.repo.CSApiFactory

/**
 * Each value fills the request field with the same name, so reordering these parameters cannot
 * swap startTime and endTime.
 */
suspend fun fetchCoachLessonCalendarOverview (instructorId: String, startTime: String, endTime: String, courseType: Int, courseId: String) =
    CSApiFactory.workCoach.checkReserveLesson1NCalendarData(
        ReqDatePeriodHasReserve1NLesson(
            startTime = startTime,
            endTime = endTime,
            instructorId = instructorId,
            courseType = courseType,
            courseId = courseId))
