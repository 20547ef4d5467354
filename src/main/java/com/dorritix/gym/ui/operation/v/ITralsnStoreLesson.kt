/*
 * View callback receiving store lessons as a nullable mutable list of
 * MineTrainLessonStaffManageListBean.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.MineTrainLessonStaffManageListBean

interface ITralsnStoreLesson : IBaseView {

    fun onStoreLessons(list: MutableList<MineTrainLessonStaffManageListBean>?)
}
