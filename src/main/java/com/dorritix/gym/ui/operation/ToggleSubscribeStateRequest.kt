/*
 * Calls toggleSubscribeState directly and returns the raw ApiResponse, with no api wrapper or view
 * callback.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun toggleSubscribeStateRequest(type: Int, target: Int): ApiResponse<Any> =
    CSApiFactory.op.toggleSubscribeState(type, target)
