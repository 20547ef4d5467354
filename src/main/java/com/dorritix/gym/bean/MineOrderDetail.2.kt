package com.dorritix.gym.bean

import com.dorritix.gym.repo.CSApiFactory

/**
 * orderId is forwarded unchanged. Nothing is caught here, so exceptions from op reach the caller.
 */
internal suspend fun mineOrderDetail(orderId: String) = CSApiFactory.op.mineOrderDetail(orderId)
