package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.CourseVideoAuthBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 课时 视频播放 授权
 */
suspend fun obtainTralsnVideoAuthRequest(classHourId: String): ApiResponse<CourseVideoAuthBean> {
    // classHourId reaches the auth check unchanged here.
    return CSApiFactory.op.checkTralsnVideoAuth(classHourId)
}
