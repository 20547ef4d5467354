/*
 * Fetches, for a manager, one page of completion progress per course type in the current store;
 * page is forwarded unchanged.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.MineTrainLessonStaffManageListBean
import com.dorritix.gym.repo.CSApiFactory

// 课程培训 管理员获取当前门店下各类型课程的完成进度
suspend fun storeLessonProgressRequest(
    page: Int
): ApiResponse<List<MineTrainLessonStaffManageListBean>> {
    return CSApiFactory.op.storeLessonProgress(page)
}
