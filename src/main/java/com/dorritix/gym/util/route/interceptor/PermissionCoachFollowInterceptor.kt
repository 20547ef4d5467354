/*
 * Guards the coach and swim-coach follow-up routes. /work/swimcoach/follow needs
 * MAIN_WORK_FOLLOW_UP_SWIMCOACH and /work/coach/follow needs MAIN_WORK_FOLLOW_UP_COACH, each
 * checked through interceptorWrapper.
 */
package com.dorritix.gym.util.route.interceptor

import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.util.route.CSRoutePath
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest

class PermissionCoachFollowInterceptor : BasePermissionCheckInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        val path = request.uri.path
        when (path) {
            CSRoutePath.WORK_SWIMCOACH_FOLLOW -> {
                interceptorWrapper(PermissionConstants.MAIN_WORK_FOLLOW_UP_SWIMCOACH, callback)
            }
            CSRoutePath.WORK_COACH_FOLLOW -> {
                interceptorWrapper(PermissionConstants.MAIN_WORK_FOLLOW_UP_COACH, callback)
            }
            else -> {
                // An unlisted or null path is refused with 403 and no permission lookup is made.
                callback.onComplete(403)
            }
        }
    }
}
