/*
 * Fetches the SMS product purchase description as a plain String response.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

// 短信产品购买说明
suspend fun smsProductDescRequest(): ApiResponse<String>{
    return CSApiFactory.op.smsProductPurchaseDesc()
}
