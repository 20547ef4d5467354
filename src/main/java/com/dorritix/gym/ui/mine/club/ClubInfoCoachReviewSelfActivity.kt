/*
 * Screen that shows its coach review layout; its init adds no behaviour of its own.
 */
package com.dorritix.gym.ui.mine.club

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard

class ClubInfoCoachReviewSelfActivity : BaseActivityWrapperStandard() {

    override fun init() {

    }

    override fun layoutResId(): Int {
        return R.layout.activity_club_info_coach_review
    }

}
