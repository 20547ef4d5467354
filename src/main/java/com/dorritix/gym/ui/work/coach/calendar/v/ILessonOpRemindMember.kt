/*
 * View callback with no arguments, signalling that a member reminder completed.
 */
package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView

interface ILessonOpRemindMember: IBaseView{
    fun onReminded()
}
