/*
 * View contract that receives the stores the user has permissions for, possibly null.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.common.UserPermissionsStores

interface IPermissionStores: IBaseView {

    fun onMinePersStores(d: List<UserPermissionsStores>?)
}
