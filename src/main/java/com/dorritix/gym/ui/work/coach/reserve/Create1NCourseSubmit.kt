/*
 * Sends a copied booking request to the coach 1N-course endpoint and reports success or failure
 * through the presenter's callback.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.bean.req.ReqInsteadReserveLesson
import com.dorritix.gym.repo.CSApiFactory

suspend fun MWInsteadReserveSelectMemberPresenter.create1NCourseSubmit(buffer: ReqInsteadReserveLesson) {
  // Clearing fields on the copy leaves the caller's buffer untouched.
  val req = buffer.copy()
  req.courseDur = null
  req.courseRemain = null
  req.courseEnd = null
  val ret = api { CSApiFactory.workCoach.submitInstead1NCourse(req) }
  val cb = v
  if (ret.isSuccess && cb is IMWReserveSubmit) {
    cb.onReverseSubmit()
  } else cb.onFailed(ret.e, ret.code)
}
