package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpSellLesson
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.repo.CSApiFactory

/**
 * Suspends, so it must be called from a coroutine; the response is returned unchanged.
 */
internal suspend fun opSellLessonRequest(req: ReqMainDataOpDetail): ApiResponse<MainDataOpSellLesson> {
    return CSApiFactory.mainData.opSellLesson(req)
}
