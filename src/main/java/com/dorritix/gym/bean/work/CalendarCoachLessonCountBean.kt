package com.dorritix.gym.bean.work

// 需要确认的教练约课数据 模型
data class CalendarCoachLessonCountBean(
    var privateWaitNum: Int? = 0,
    var waitConfirmNum: Int? = 0
)
