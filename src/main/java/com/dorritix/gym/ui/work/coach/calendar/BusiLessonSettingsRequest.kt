/*
 * Fetches the BusiLessonSettings from the common API in a single suspend call that takes no
 * parameters.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.common.BusiLessonSettings
import com.dorritix.gym.repo.CSApiFactory

class BusiLessonSettingsRequest {
    suspend fun load(): ApiResponse<BusiLessonSettings> = CSApiFactory
        .common
        .busiLessonSettings()
}
