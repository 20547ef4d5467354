/*
 * Reports a click on an equipment detail contact to the op API and returns its untyped response.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqAnalysisEquipDetailContactClick
import com.dorritix.gym.repo.CSApiFactory

suspend fun analysisEquipDetailContactClickRequest(
    productId: String, contactId: String
): ApiResponse<Any> {
    // The contactId argument is sent under the field name manufactorContactsId.
    return CSApiFactory.op.analysisEquipDetailContactClick(
        ReqAnalysisEquipDetailContactClick(
            productId = productId, manufactorContactsId = contactId
        )
    )
}
