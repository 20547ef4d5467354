/*
 * Passes a receipt title editor unchanged to the op API's order receipt application call.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqReceiptTitleEditor
import com.dorritix.gym.repo.CSApiFactory

suspend fun applyOrderReceiptRequest(editor: ReqReceiptTitleEditor): ApiResponse<Any> {
    return CSApiFactory.op.applyOrderReceipt(editor)
}
