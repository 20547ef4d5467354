package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

// The second parameter of workTobeFollow keeps its default value.
suspend fun workTodoFollowCall(memberId: String, followState: Int): ApiResponse<String> =
    CSApiFactory.pushOrder.workTobeFollow(memberId, followState = followState)
