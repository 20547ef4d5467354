/*
 * Fetches one page of push-order follow-up items by passing the page number and search word
 * unchanged to the pushOrder API's workTodoFollowList.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.MainWorkTodoFollowListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun PushOrderFollowListFetcher(
    pageNum: Int, searchWord: String
): ApiResponse<List<MainWorkTodoFollowListBean>> {
    return CSApiFactory.pushOrder.workTodoFollowList(pageNum = pageNum, searchWord = searchWord)
}
