/*
 * Sends a course id to the op API, which returns a list of store ids where both the list and its
 * entries may be null.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

/**
 * 查看已经购买过体验课的店铺id
 * */
suspend fun checkTralsnPurchasedStoresRequest(courseId: String): ApiResponse<List<String?>?> {
    return CSApiFactory.op.checkTralsnPurchasedStores(courseId)
}
