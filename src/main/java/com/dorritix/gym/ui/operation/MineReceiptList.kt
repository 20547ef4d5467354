/*
 * Fetches the receipt-title list from the op API in one suspending call, taking no filter or page
 * arguments.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.OpReceiptManagerList
import com.dorritix.gym.repo.CSApiFactory

/**
 * 自己创建的 发票信息管理列表
 */
suspend fun mineReceiptListRequest(): ApiResponse<List<OpReceiptManagerList>> {
    return CSApiFactory.op.mineReceiptTitleList()
}
