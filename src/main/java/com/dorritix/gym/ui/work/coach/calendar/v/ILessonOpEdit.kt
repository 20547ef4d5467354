/*
 * View callback with no arguments, signalling that a reservation edit finished.
 */
package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView

interface ILessonOpEdit: IBaseView {
    fun onReserveEdited()
}
