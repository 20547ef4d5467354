/*
 * Suspending call that fetches recommended poster beans for one product id, passing the id
 * unchanged to the op API.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.OpPosterListBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 按 productId 获取 更多推荐 素材
 */
suspend fun moreRecommendsPosterWithActRequest(productId: String): ApiResponse<List<OpPosterListBean>> {
    return CSApiFactory.op.moreRecommendsPosterOnAct(productId)
}
