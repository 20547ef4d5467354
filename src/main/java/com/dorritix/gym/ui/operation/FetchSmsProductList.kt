/*
 * Fetches the list of SMS products; an item from it is what smsSupportStoresRequest takes.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.OpSMSProductListBean
import com.dorritix.gym.repo.CSApiFactory

// 短信产品对应列表
suspend fun smsProductListRequest(): ApiResponse<List<OpSMSProductListBean>> {
    return CSApiFactory.op.smsProductList()
}
