/*
 * Activity that gives the standard base activity its layout resource and runs no extra setup in
 * init.
 */
package com.dorritix.gym.ui.work.follow.club

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard

class FollowUpWithClubRankActivity : BaseActivityWrapperStandard() {
    override fun layoutResId(): Int {
        return R.layout.activity_follow_up_with_club_rank
    }

    override fun init() {
    }
}
