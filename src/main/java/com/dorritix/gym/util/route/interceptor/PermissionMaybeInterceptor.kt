/*
 * Gates every request it sees on MAIN_WORK_ADD_MAYBE_MEMBER without looking at the path. If that
 * permission is missing, the request ends with 403.
 */
package com.dorritix.gym.util.route.interceptor

import com.dorritix.gym.base.PermissionConstants
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest

class PermissionMaybeInterceptor : BasePermissionCheckInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        interceptorWrapper(PermissionConstants.MAIN_WORK_ADD_MAYBE_MEMBER, callback)
    }
}
