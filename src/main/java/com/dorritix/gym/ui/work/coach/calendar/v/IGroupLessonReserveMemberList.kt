package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.GroupLessonPlanDetailReservedMemberListBean

interface IGroupLessonReserveMemberList : IBaseView {
    /**
     * Unlike the other list callbacks in this package, this list is non-null.
     */
    fun onReservedMemberList(list: List<GroupLessonPlanDetailReservedMemberListBean>)
}
