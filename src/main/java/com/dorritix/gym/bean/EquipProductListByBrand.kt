/*
 * Suspending call that forwards brandId and page unchanged to equipProductListByBrand and returns
 * its result.
 */
package com.dorritix.gym.bean

import com.dorritix.gym.repo.CSApiFactory

internal suspend fun equipProductListByBrandRequest(brandId: String, page: Int) =
    CSApiFactory.op.equipProductListByBrand(brandId, page)
