/*
 * Sends a copied booking request to the coach reserve-lesson endpoint and reports the outcome
 * through the presenter's callback.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.bean.req.ReqInsteadReserveLesson
import com.dorritix.gym.repo.CSApiFactory

suspend fun MWInsteadReserveSelectMemberPresenter.reserveSubmit(buffer: ReqInsteadReserveLesson) {
  val req = buffer.copy()
  req.courseDur = null
  req.courseRemain = null
  req.courseEnd = null
  val ret = api { CSApiFactory.workCoach.submitInsteadReserveLesson(req) }
  val cb = v
  if (ret.isSuccess && cb is IMWReserveSubmit) {
    // Same success callback as the 1N-course submit.
    cb.onReverseSubmit()
  } else cb.onFailed(ret.e, ret.code)
}
