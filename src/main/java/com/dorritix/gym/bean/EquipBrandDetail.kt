/*
 * Suspending call that forwards brandId and isStatisticsBrowseNum unchanged to equipBrandDetail
 * and returns its result.
 */
package com.dorritix.gym.bean

import com.dorritix.gym.repo.CSApiFactory

internal suspend fun equipBrandDetailRequest(brandId: String, isStatisticsBrowseNum: Int) =
    CSApiFactory.op.equipBrandDetail(brandId, isStatisticsBrowseNum)
