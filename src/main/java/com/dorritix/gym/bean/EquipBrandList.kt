/*
 * Suspending call that forwards the page number unchanged to equipBrandList and returns its
 * result.
 */
package com.dorritix.gym.bean

import com.dorritix.gym.repo.CSApiFactory

internal suspend fun equipBrandListRequest(page: Int) =
    CSApiFactory.op.equipBrandList(page)
