/*
 * Forwards CSApiFactory.common.messagesBox and returns its CSMessageCenterBean list untouched,
 * with no special handling for an empty list.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.message.CSMessageCenterBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchMessageBox(): ApiResponse<List<CSMessageCenterBean>> {
    return CSApiFactory.common.messagesBox()
}
