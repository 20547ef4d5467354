/*
 * Callbacks that deliver a member's detail data and the result of changing their birthday or
 * alias.
 */
package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.userquer.detail.MQUserDetailBaseBean

interface IMemberQueryUserDetailView:IBaseView{
    fun onUserInfo(b:MQUserDetailBaseBean?)
    fun onChangedBirthday(targetDate:String?)
    fun onChangedAlias(targetAlias:String?)
}
