/*
 * View contract receiving a nullable list of group lesson plan beans.
 */
package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.GroupLessonPlanListBean

interface IGroupLessonPlanList : IBaseView {
    fun onLessonPlanList(list: List<GroupLessonPlanListBean>?)
}
