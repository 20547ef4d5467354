package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.CalendarCoachLessonCountBean

interface INeedOpLessonCount: IBaseView {
    /**
     * The count bean is non-null, unlike the nullable list callbacks.
     */
    fun onNeedOPCount(count: CalendarCoachLessonCountBean)
}
