/*
 * Path-independent check: a request proceeds only if MAIN_WORK_FOLLOW_UP_MSHIP is granted locally,
 * and otherwise ends with the default 403.
 */
package com.dorritix.gym.util.route.interceptor

import com.dorritix.gym.base.PermissionConstants
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest

class PermissionMemberFollowInterceptor : BasePermissionCheckInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        interceptorWrapper(PermissionConstants.MAIN_WORK_FOLLOW_UP_MSHIP, callback)
    }
}
