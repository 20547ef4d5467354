/*
 * Forwards a subscription type to the op API and returns an integer state.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 检测订阅的状态
 * */
suspend fun checkSubscribeStateRequest(type: Int): ApiResponse<Int> {
    return CSApiFactory.op.checkSubscribeState(type)
}
