/*
 * View callback with no arguments, signalling that a reservation was cancelled.
 */
package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView

interface ILessonOpCancelReserve: IBaseView {
    fun onCancelReserved()
}
