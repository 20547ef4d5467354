/*
 * View callback receiving a nullable mutable list of MainHomeSysNotifyListBean items.
 */
package com.dorritix.gym.ui.home

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.home.MainHomeSysNotifyListBean

interface IHomeSysNotification : IBaseView {

    fun onSysNotifications(b: MutableList<MainHomeSysNotifyListBean>?)

}
