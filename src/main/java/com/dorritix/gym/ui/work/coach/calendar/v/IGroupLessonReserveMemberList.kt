/*
 * View contract receiving a nullable list of members reserved on a group lesson plan.
 */
package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.GroupLessonPlanDetailReservedMemberListBean

interface IGroupLessonReserveMemberList : IBaseView {
    fun onReservedMemberList(list: List<GroupLessonPlanDetailReservedMemberListBean>?)
}
