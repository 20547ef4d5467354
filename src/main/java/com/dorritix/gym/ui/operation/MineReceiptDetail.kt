package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.operation.OpReceiptManagerList
import com.dorritix.gym.repo.CSApiFactory

/**
 * 自己创建的 发票信息详情
 */
suspend fun mineReceiptDetailRequest(receiptTitleId: String): ApiResponse<OpReceiptManagerList> {
    // receiptTitleId is passed on unchecked here.
    return CSApiFactory.op.mineReceiptTitleDetail(receiptTitleId)
}
