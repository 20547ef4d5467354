/*
 * View callback receiving a non-null list of MineTrainLessonListBean in one call.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.MineTrainLessonListBean

interface ITralsnMineLesson : IBaseView {

    fun onMineLesson(list: List<MineTrainLessonListBean>)
}
