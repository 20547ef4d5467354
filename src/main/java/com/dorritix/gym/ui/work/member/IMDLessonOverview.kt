/*
 * Callback that delivers a member's lesson overview entries, which may be null.
 */
package com.dorritix.gym.ui.work.member

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MDLessonOverviewCoach

interface IMDLessonOverview : IBaseView {
    fun onLessonOverview(beans: List<MDLessonOverviewCoach>?)
}
