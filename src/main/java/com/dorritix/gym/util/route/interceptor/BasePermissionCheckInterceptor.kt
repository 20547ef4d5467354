/*
 * Shared permission gate for route interceptors. interceptorWrapper calls onNext when Constants
 * grants the permission locally, and otherwise ends the request with errCode, which defaults to
 * 403.
 */
package com.dorritix.gym.util.route.interceptor

import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor

interface BasePermissionCheckInterceptor : UriInterceptor {
    /**
     * Overridable, so an implementer can replace the local check.
     */
    fun checkPermission(pc: PermissionConstants): Boolean {
        return Constants.checkPermissionForLocalAvailable(pc)
    }

    fun interceptorWrapper(pc: PermissionConstants, callback: UriCallback, errCode: Int = 403) {
        if (checkPermission(pc))
            callback.onNext()
        else
            callback.onComplete(errCode) // 401？
    }
}
