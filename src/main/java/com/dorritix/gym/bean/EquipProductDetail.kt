/*
 * Suspending call that forwards productId and isStatisticsBrowseNum unchanged to
 * equipProductDetail and returns its result.
 */
package com.dorritix.gym.bean

import com.dorritix.gym.repo.CSApiFactory

internal suspend fun equipProductDetailRequest(productId: String, isStatisticsBrowseNum: Int) =
    CSApiFactory.op.equipProductDetail(productId, isStatisticsBrowseNum)
