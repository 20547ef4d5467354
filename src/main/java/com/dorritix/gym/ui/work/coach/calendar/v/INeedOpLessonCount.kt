package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.CalendarCoachLessonCountBean

interface INeedOpLessonCount: IBaseView {
    /**
     * The count bean may be null, like the list callbacks.
     */
    fun onNeedOPCount(count: CalendarCoachLessonCountBean?)
}
