package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpEnableLesson
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.repo.CSApiFactory

/**
 * Description 游课包可消耗课时
 *
 */
suspend fun opEnableSwimLessonRequest(
    detail: ReqMainDataOpDetail
): ApiResponse<MainDataOpEnableLesson> {
    // Same request as opEnableLessonRequest; only the swim lesson endpoint call differs.
    return CSApiFactory.mainData.opEnableSwimLesson(detail)
}
