/*
 * View contract that receives basic user info together with the isNeedUpdateFm flag.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.common.UserInfoBasic

interface ICommonView: IBaseView {
    fun onUserInfo(b: UserInfoBasic?, isNeedUpdateFm: Boolean)
}
