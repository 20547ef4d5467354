/*
 * Guards the coach member-list routes. /work/swimcoach/memberlist requires MAIN_WORK_SCMMANAGE and
 * /work/coach/memberlist requires MAIN_WORK_CMMANAGE. interceptorWrapper continues the request or
 * ends it with 403.
 */
package com.dorritix.gym.util.route.interceptor

import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.util.route.CSRoutePath
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest

class PermissionCoachMemberInterceptor : BasePermissionCheckInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        val path = request.uri.path
        when (path) {
            CSRoutePath.WORK_SWIMCOACH_MEMBERLIST -> {
                interceptorWrapper(PermissionConstants.MAIN_WORK_SCMMANAGE, callback)
            }
            CSRoutePath.WORK_COACH_MEMBERLIST -> {
                interceptorWrapper(PermissionConstants.MAIN_WORK_CMMANAGE, callback)
            }
            else -> {
                // Any other path, null included, is refused with 403 without consulting Constants.
                callback.onComplete(403)
            }
        }
    }
}
