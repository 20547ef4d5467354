package com.dorritix.gym.bean

import com.dorritix.gym.repo.CSApiFactory

// An order type of 0 is sent as an empty string.
internal suspend fun mineOrdersRequest(orderType: Int, page: Int) = CSApiFactory.op.mineOrders(if (orderType == 0) "" else orderType.toString(), page)
