package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.OpPosterListBean
import com.dorritix.gym.repo.CSApiFactory

/**
 * 素材 列表 ， 第四个参数 使用默认值
 * @param tabType 筛选某个 分类
 * @param excludePosterId 规避 和 某条数据 重复
 */
suspend fun posterListRequest(
    tabType: String,
    page: Int,
    excludePosterId: String
): ApiResponse<List<OpPosterListBean>> {
    // page is forwarded without bounds checks, so the caller chooses and advances it.
    return CSApiFactory.op.posterList(tabType, page, excludePosterId)
}
