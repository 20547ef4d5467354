/*
 * Callback that delivers one page of completed lessons, a count and a type code.
 */
package com.dorritix.gym.ui.work.member

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.CoachCalendarListBean

interface IMDCompletedLesson : IBaseView {
    fun onCompletedLesson(beans: MutableList<CoachCalendarListBean>?, count: Int, type: Int?)
}
