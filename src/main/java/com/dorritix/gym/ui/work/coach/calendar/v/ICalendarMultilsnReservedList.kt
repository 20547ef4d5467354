/*
 * View contract receiving a nullable list of multi-lesson reserved entries for a coach calendar.
 */
package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.CalendarCoachMultilsnReservedListBean

interface ICalendarMultilsnReservedList:IBaseView {
    fun onMultilsnReservedList(list: List<CalendarCoachMultilsnReservedListBean>?)
}
