/*
 * View callback that receives the staff list, or null, from a staff query.
 */
package com.dorritix.gym.ui.work.mmanage

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean

/**
 *
 * 管理层
 */
interface IStaffQueryView: IBaseView {
    fun onStaffQuery(b: List<MberManagerClubLevelListBean>?)
}
