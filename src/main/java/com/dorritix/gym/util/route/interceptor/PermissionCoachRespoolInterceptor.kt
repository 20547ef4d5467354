/*
 * Guards the two resource-pool routes. It sends /work/swimcoach/respool to
 * MAIN_WORK_SWIMCOACH_RESPOOL and /work/coach/respool to MAIN_WORK_COACH_RESPOOL, and
 * interceptorWrapper checks the chosen code.
 */
package com.dorritix.gym.util.route.interceptor

import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.util.route.CSRoutePath
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest

class PermissionCoachRespoolInterceptor : BasePermissionCheckInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        val path = request.uri.path
        when (path) {
            CSRoutePath.WORK_SWIMCOACH_RESPOOL -> {
                interceptorWrapper(PermissionConstants.MAIN_WORK_SWIMCOACH_RESPOOL, callback)
            }
            CSRoutePath.WORK_COACH_RESPOOL -> {
                interceptorWrapper(PermissionConstants.MAIN_WORK_COACH_RESPOOL, callback)
            }
            else -> {
                // Paths that match neither constant, or that are null, end with 403, so this
                // interceptor blocks every other route.
                callback.onComplete(403)
            }
        }
    }
}
