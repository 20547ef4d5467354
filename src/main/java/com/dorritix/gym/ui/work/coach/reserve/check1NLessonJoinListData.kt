/*
 * Passes the coach calendar request unchanged to check1NLessonJoinList on CSApiFactory.workCoach
 * and returns its result.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.repo.CSApiFactory

suspend fun check1NLessonJoinListData (calendar: ReqCoachCalendar) = CSApiFactory.workCoach.check1NLessonJoinList(calendar)
