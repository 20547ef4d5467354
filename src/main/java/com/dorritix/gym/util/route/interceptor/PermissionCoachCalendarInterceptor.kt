/*
 * Guards the two coach calendar routes. It maps each exact path to its own permission code and
 * hands off to interceptorWrapper, which either continues the request or ends it with 403.
 */
package com.dorritix.gym.util.route.interceptor

import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.util.route.CSRoutePath
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest

class PermissionCoachCalendarInterceptor : BasePermissionCheckInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        val path = request.uri.path
        when (path) {
            CSRoutePath.WORK_COACH_CALENDAR -> {
                interceptorWrapper(PermissionConstants.MAIN_WORK_COACH_CALENDAR, callback)
            }
            CSRoutePath.WORK_SWIMCOACH_CALENDAR -> {
                interceptorWrapper(PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR, callback)
            }
            else -> {
                // Any other path ends with 403, including a null one from Uri.getPath. Attaching
                // this interceptor to a different route would block that route.
                callback.onComplete(403)
            }
        }
    }
}
