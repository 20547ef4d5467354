package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.CalendarCoachMultilsnReservedListBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 查看多人课程预约列表
 */
suspend fun multilsnReservedListRequest(manyPeopleCourseId: String): ApiResponse<List<CalendarCoachMultilsnReservedListBean>> =
    CSApiFactory.calendar.multilsnReservedList(manyPeopleCourseId)
