/*
 * Callbacks delivering possibly null lists of MaybeMemberOrigin and MberManagerClubLevelListBean
 * entries to a view.
 */
package com.dorritix.gym.ui.work.mship.maybe

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MaybeMemberOrigin
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean

interface IMaybeMember : IBaseView {

    fun onOriginChannel(d: List<MaybeMemberOrigin>?)

    fun onStaffQuery(b: List<MberManagerClubLevelListBean>?)

}
