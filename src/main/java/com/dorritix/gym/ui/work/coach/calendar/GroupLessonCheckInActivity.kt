/*
 * Deprecated screen that only supplies its layout; init does nothing, so no behavior is set up.
 */
package com.dorritix.gym.ui.work.coach.calendar

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard

@Deprecated("无需使用单独页面签到")
class GroupLessonCheckInActivity : BaseActivityWrapperStandard() {
    override fun layoutResId(): Int {
        return R.layout.activity_group_lesson_checkin
    }

    override fun init() {
    }

}
