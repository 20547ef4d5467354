/*
 * Fetches one page of staff completion records for one course in one store, forwarding course id,
 * store id and page unchanged.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.MineTrainLessonStaffManageDetailListBean
import com.dorritix.gym.repo.CSApiFactory

// 课程培训 管理员获取当前门店对应类型课程员工完成列表
suspend fun storeStaffLessonProgressRequest(
    courseId:String , storeId: String, page: Int
): ApiResponse<List<MineTrainLessonStaffManageDetailListBean>> {
    return CSApiFactory.op.storeStaffLessonProgress(courseId, storeId, page)
}
