package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqMainWorkHomeTodoList
import com.dorritix.gym.bean.work.MainWorkTodoListBean
import com.dorritix.gym.repo.CSApiFactory

suspend fun PushOrderTodoListFetcher(
    page: Int
): ApiResponse<List<MainWorkTodoListBean>> {
    // Only the page number is set, so the request carries no type filter.
    return CSApiFactory.pushOrder.mainWorkTodoList(
        ReqMainWorkHomeTodoList(
            pageNum = page
        )
    )
}
