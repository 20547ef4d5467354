/*
 * Suspending call that deletes one receipt title by id through the op API, forwarding the id
 * unchanged.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 移除一个 自己创建的 发票信息
 */
suspend fun mineReceiptRemoveRequest(receiptTitleId: String): ApiResponse<Any> {
    return CSApiFactory.op.mineReceiptTitleDelete(receiptTitleId)
}
