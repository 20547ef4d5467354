/*
 * Fetches stores supporting one SMS product, keyed by its smsSetMealId.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.OpSMSProductListBean
import com.dorritix.gym.bean.operation.OpSMSSupportStoreList
import com.dorritix.gym.repo.CSApiFactory

// 短信指定产品支持门店列表
suspend fun smsSupportStoresRequest(
    srcProduct: OpSMSProductListBean?
): ApiResponse<List<OpSMSSupportStoreList>>{
    // A null product, or null id, yields an empty id and the call is still made.
    val smsSetMealId = srcProduct?.smsSetMealId ?: ""
    return CSApiFactory.op.smsSupportStoreList(smsSetMealId)
}
