/*
 * Fetches card sales data for a ReqMainDataOpDetail from CSApiFactory.mainData.
 */
package com.dorritix.gym.ui.data

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.data.MainDataOpSellCard
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.repo.CSApiFactory

/**
 * Description 获取销售卡数据
 *
 */
suspend fun opSellCardRequest(detail : ReqMainDataOpDetail): ApiResponse<MainDataOpSellCard> {
    // The same request object is forwarded, and the response comes back unmodified.
    return CSApiFactory.mainData.opSellCard(detail)
}
