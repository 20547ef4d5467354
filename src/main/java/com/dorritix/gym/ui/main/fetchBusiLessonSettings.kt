/*
 * Returns the BusiLessonSettings response from CSApiFactory.common as is, so callers must invoke
 * it from a coroutine.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.common.BusiLessonSettings
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchBusiLessonSettings(): ApiResponse<BusiLessonSettings> {
    return CSApiFactory.common.busiLessonSettings()
}
