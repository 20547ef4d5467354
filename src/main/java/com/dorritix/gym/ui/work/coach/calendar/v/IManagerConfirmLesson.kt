/*
 * Cancel, confirm and error callbacks; the cancel and error callbacks carry the
 * CoachCalendarListBean involved, while confirm carries nothing.
 */
package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.CoachCalendarListBean

/**
 * 经理确认课程接口
 */
interface IManagerConfirmLesson : IBaseView {
    fun onManagerCancel(bean: CoachCalendarListBean?)
    fun onManagerConfirm()
    fun onErrCode(it: Throwable, code: Int, bean: CoachCalendarListBean?)
}
