/*
 * Sends a copied booking request to the coach queue endpoint, then reports the outcome through the
 * presenter's callback.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.bean.req.ReqInsteadReserveLesson
import com.dorritix.gym.repo.CSApiFactory

suspend fun MWInsteadReserveSelectMemberPresenter.queueSubmit(buffer: ReqInsteadReserveLesson) {
  val req = buffer.copy()
  req.courseDur = null
  req.courseRemain = null
  req.courseEnd = null
  val ret = api { CSApiFactory.workCoach.submitInsteadQueue(req) }
  val cb = v
  if (ret.isSuccess && cb is IMWReserveSubmit) {
    // Queue success uses the group-queue callback rather than the reserve one.
    cb.onGroupQueue()
  } else cb.onFailed(ret.e, ret.code)
}
