package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.bean.req.ReqCoachReservedLessonCount
import com.dorritix.gym.repo.CSApiFactory

// 教练已被预定的课程数
suspend fun reservedCoachLessonCount(
    instructorId: String?,
    courseType: Int,
    ) = CSApiFactory.calendar.reservedLessonCount(
    ReqCoachReservedLessonCount(
        instructorId = instructorId,
        courseType = courseType,
    )
)
