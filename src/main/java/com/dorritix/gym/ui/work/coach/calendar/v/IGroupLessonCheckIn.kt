/*
 * View callback taking a check-in count along with its plan id.
 */
package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView

interface IGroupLessonCheckIn: IBaseView {
    fun onCheckIn(checkInCount: Int, planId: String)
}
