/*
 * Suspending call that fetches one poster's detail wrapper from the op API; posterId and the Int
 * isStatisticsBrowseNum pass through unchanged.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.OpPosterDetailWrapperBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 素材库 文章 详情
 */
suspend fun posterDetailRequest(posterId: String, isStatisticsBrowseNum: Int): ApiResponse<OpPosterDetailWrapperBean> {
    return CSApiFactory.op.posterDetail(posterId, isStatisticsBrowseNum)
}
