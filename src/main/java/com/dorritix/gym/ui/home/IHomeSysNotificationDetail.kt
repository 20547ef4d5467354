/*
 * View callback receiving a nullable notification bean together with a nullable Bundle of extras.
 */
package com.dorritix.gym.ui.home

import android.os.Bundle
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.home.MainHomeSysNotifyListBean

interface IHomeSysNotificationDetail : IBaseView {

    fun onSysNotificationDetail(b: MainHomeSysNotifyListBean?, extra: Bundle?)

}
