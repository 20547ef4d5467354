/*
 * View callback receiving store staff as a nullable list of
 * MineTrainLessonStaffManageDetailListBean.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.MineTrainLessonStaffManageDetailListBean

interface ITralsnStoreStaffList : IBaseView {

    fun onStoreStaffList(list: List<MineTrainLessonStaffManageDetailListBean>?)
}
