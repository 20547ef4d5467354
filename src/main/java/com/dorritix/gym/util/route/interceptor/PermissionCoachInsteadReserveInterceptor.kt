/*
 * Guards the two instead-reserve routes. /work/coach/insteadreserve requires
 * MAIN_WORK_COACH_RESERVE and /work/swimcoach/insteadreserve requires MAIN_WORK_SWIMCOACH_RESERVE,
 * both through interceptorWrapper with its default 403.
 */
package com.dorritix.gym.util.route.interceptor

import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.util.route.CSRoutePath
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest

class PermissionCoachInsteadReserveInterceptor : BasePermissionCheckInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        val path = request.uri.path
        when (path) {
            CSRoutePath.WORK_COACH_INSTEAD_RESERVE -> {
                interceptorWrapper(PermissionConstants.MAIN_WORK_COACH_RESERVE, callback)
            }
            CSRoutePath.WORK_SWIMCOACH_INSTEAD_RESERVE -> {
                interceptorWrapper(PermissionConstants.MAIN_WORK_SWIMCOACH_RESERVE, callback)
            }
            else -> {
                // Any path other than these two, or a null path, ends here with 403 before any
                // permission check.
                callback.onComplete(403)
            }
        }
    }
}
