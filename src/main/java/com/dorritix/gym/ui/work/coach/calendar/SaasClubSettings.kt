/*
 * Fetches a club's setting list from the common API for the given club id.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.repo.CSApiFactory

// 获取会所配置项
suspend fun saasClubSettings(
    clubId: String,
    ): ApiResponse<List<ClubSettingBean>> {
    // Returned as is, with no error handling here.
    return CSApiFactory.common.saasClubConfirmSettings(
        clubId = clubId,
    )
}
