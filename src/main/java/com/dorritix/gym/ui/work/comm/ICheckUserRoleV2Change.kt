/*
 * Callback that hands a view the current UserRoleV2, or null, after a role change, a login or a
 * cache switch.
 */
package com.dorritix.gym.ui.work.comm

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.common.UserRoleV2

/**
用户发生转变、登录,缓存切换
 */

interface ICheckUserRoleV2Change : IBaseView {
    fun onCheckUserRoleV2Change(b: UserRoleV2?)
}
