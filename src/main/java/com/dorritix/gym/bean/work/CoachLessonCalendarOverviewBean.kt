package com.dorritix.gym.bean.work

// 教练课程日历 模型
data class CoachLessonCalendarOverviewBean(
    var date: String? = "",
    var haveClass: Boolean? = false
)
