/*
 * Ignores the request path and gates every request it sees on
 * MAIN_WORK_COACH_GROUP_LESSON_CALENDAR. It continues when that permission is granted and ends the
 * request with 403 otherwise.
 */
package com.dorritix.gym.util.route.interceptor

import com.dorritix.gym.base.PermissionConstants
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest

class PermissionCoachGroupLessonCalendarInterceptor : BasePermissionCheckInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        interceptorWrapper(PermissionConstants.MAIN_WORK_COACH_GROUP_LESSON_CALENDAR, callback)
    }
}
