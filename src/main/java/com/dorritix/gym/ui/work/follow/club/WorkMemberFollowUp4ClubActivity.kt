/*
 * Activity that hands its layout resource to the standard base activity, with init doing nothing
 * further.
 */
package com.dorritix.gym.ui.work.follow.club

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard

class WorkMemberFollowUp4ClubActivity : BaseActivityWrapperStandard() {
    override fun layoutResId(): Int {
        return R.layout.activity_work_usr_follow_up_4club
    }

    override fun init() {
    }
}
