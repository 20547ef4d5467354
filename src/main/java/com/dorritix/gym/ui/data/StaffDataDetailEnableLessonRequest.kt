/*
 * Wraps a staff lesson query in a suspend call. The request object holds the query, and invoking
 * it sends the query to CSApiFactory's mainData staffDataDetailEnableLesson and returns that
 * call's response. The top-level helper builds the request and invokes it in one step.
 */
package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.DataStaffDetailEnableLessonListBean
import com.dorritix.gym.bean.req.ReqDataStaffDetailEnableLesson
import com.dorritix.gym.repo.CSApiFactory

class StaffDataDetailEnableLessonRequest(private val lesson: ReqDataStaffDetailEnableLesson) {
    suspend operator fun invoke(): ApiResponse<MutableList<DataStaffDetailEnableLessonListBean>> {
        return CSApiFactory.mainData.staffDataDetailEnableLesson(
            this.lesson,
        )
    }
}

internal suspend fun staffDataDetailEnableLessonRequest(lesson: ReqDataStaffDetailEnableLesson) =
    StaffDataDetailEnableLessonRequest(lesson)()
