/*
 * Passes a ReqSearchCourseMember that the caller has already built straight to serChCourseMember
 * on CSApiFactory.workCoach.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.bean.req.ReqSearchCourseMember
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchSearchCourseMember (member: ReqSearchCourseMember) = CSApiFactory.workCoach.serChCourseMember(member)
