/*
 * Exposes the coach 1N-course join-member call as a top-level suspend function returning the API
 * result unchanged.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.bean.req.ReqInsteadReserveLesson1N
import com.dorritix.gym.repo.CSApiFactory

suspend fun submitReserveWithMemberApi(req: ReqInsteadReserveLesson1N) =
      CSApiFactory.workCoach.submitInstead1NCourseJoinMember(req)
