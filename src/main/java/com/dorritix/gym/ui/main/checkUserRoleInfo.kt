/*
 * Returns CSApiFactory.common's checkUserRoleV2 result unchanged, as an ApiResponse of UserRoleV2.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.common.UserRoleV2
import com.dorritix.gym.repo.CSApiFactory

suspend fun checkUserRoleInfo(): ApiResponse<UserRoleV2> {
    return CSApiFactory.common.checkUserRoleV2()
}
