/*
 * Fetches detail for a course in a store, passing isStatisticsBrowseNum through as an unchanged
 * Int.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.TrainLessonData
import com.dorritix.gym.repo.CSApiFactory

suspend fun tralsnDetailRequest(courseId: String, isStatisticsBrowseNum: Int, storeId: String): ApiResponse<TrainLessonData> = CSApiFactory.op.tralsnDetail(courseId, isStatisticsBrowseNum, storeId)
