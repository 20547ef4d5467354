/*
 * Fetches the consumable lesson hours described by the given ReqMainDataOpDetail through
 * CSApiFactory.mainData.
 */
package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpEnableLesson
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.repo.CSApiFactory

/**
 * Description 可消耗课时
 *
 */
suspend fun opEnableLessonRequest(
    detail: ReqMainDataOpDetail
): ApiResponse<MainDataOpEnableLesson> {
    // The response is handed back without checks or mapping.
    return CSApiFactory.mainData.opEnableLesson(detail)
}
