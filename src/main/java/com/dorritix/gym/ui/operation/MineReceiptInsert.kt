/*
 * Suspending wrapper that sends one receipt-title edit request object to the op API and returns
 * its untyped response.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqReceiptTitleEditor
import com.dorritix.gym.repo.CSApiFactory

/**
 * @param req 编辑参数对象
 * @return ApiResponse<Any>
 */
suspend fun mineReceiptInsertRequest(req: ReqReceiptTitleEditor): ApiResponse<Any> {
    return CSApiFactory.op.mineReceiptTitleInsert(req)
}
