/*
 * Gets one page of message details for a type by packing both arguments into a ReqMessagesTypeList
 * and forwarding it to CSApiFactory.common.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.message.CSMessageDetailListBean
import com.dorritix.gym.bean.req.ReqMessagesTypeList
import com.dorritix.gym.repo.CSApiFactory

suspend fun messageTypeList(
    messageType: Int, pageNum: Int
): ApiResponse<List<CSMessageDetailListBean>> {
    // Both values go through unvalidated, so the numbering base of pageNum is left to the
    // receiver.
    val reqBean = ReqMessagesTypeList(messageType = messageType, pageNum = pageNum)
    return CSApiFactory.common.messagesTypeList(reqBean)
}
