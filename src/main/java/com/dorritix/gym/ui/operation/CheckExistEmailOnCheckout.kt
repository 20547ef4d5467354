/*
 * Calls the op API with no arguments and returns its response carrying a String payload.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 验证checkout情况下对应店铺的管理员有无email
 * */
suspend fun checkExistEmailOnCheckoutRequest(): ApiResponse<String> {
    return CSApiFactory.op.checkExistEmailOnCheckout()
}
