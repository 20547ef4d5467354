/*
 * Wraps a single message type in a ReqMessageMaskRead body, sends it through
 * CSApiFactory.common.messageMaskAsRead and returns the untyped response.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqMessageMaskRead
import com.dorritix.gym.repo.CSApiFactory

suspend fun messageMarkAsRead(messageType: Int): ApiResponse<Any> {
    val reqBean = ReqMessageMaskRead(messageType = messageType)
    return CSApiFactory.common.messageMaskAsRead(reqBean)
}
