package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.MainWorkTodoFollowListBean
import com.dorritix.gym.repo.CSApiFactory

/**
 *      desc：工作台--待跟进列表拉取
 */

internal suspend fun workTodoFollowListFetch(
    pageNum: Int,
    searchWord: String?
): ApiResponse<List<MainWorkTodoFollowListBean>>
        = CSApiFactory.pushOrder.workTodoFollowList(
    pageNum = pageNum,
    searchWord = searchWord ?: ""
)
