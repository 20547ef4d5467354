/*
 * Gates the member query route: intercept chooses MAIN_WORK_MEMBER_QUERY and leaves the check and
 * the callback to the base type's interceptorWrapper.
 */
package com.dorritix.gym.util.route.interceptor

import com.dorritix.gym.base.PermissionConstants
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest

//权限拦截器-会员查询
class PermissionMemberQueryInterceptor: BasePermissionCheckInterceptor {

    /**
     * Both overrides only forward to super, so the behaviour is the inherited one.
     */
    override fun checkPermission(constants: PermissionConstants): Boolean {
        return super.checkPermission(constants)
    }

    override fun interceptorWrapper(constants: PermissionConstants, callback: UriCallback, tips: Int) {
        super.interceptorWrapper(constants, callback, tips)
    }

    /**
     * tips is left out, so the default value from the base declaration applies.
     */
    override fun intercept(request: UriRequest, callback: UriCallback) {
        //确认权限常量
        val constants = PermissionConstants.MAIN_WORK_MEMBER_QUERY
        //执行权限检查
        interceptorWrapper(constants, callback)
    }

}
