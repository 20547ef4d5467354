/*
 * View contract receiving a nullable list of coach calendar lesson beans.
 */
package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.CoachCalendarListBean

interface ICoachLessonCalendarList : IBaseView {
    fun onLessonList(list: List<CoachCalendarListBean>?)
}
