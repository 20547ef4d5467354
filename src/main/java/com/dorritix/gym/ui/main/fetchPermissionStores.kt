/*
 * Returns CSApiFactory.common's permissionStores list unchanged, leaving any filtering or
 * empty-list handling to callers.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.common.UserPermissionsStores
import com.dorritix.gym.repo.CSApiFactory

suspend fun fetchPermissionStores(): ApiResponse<List<UserPermissionsStores>> {
    return CSApiFactory.common.permissionStores()
}
