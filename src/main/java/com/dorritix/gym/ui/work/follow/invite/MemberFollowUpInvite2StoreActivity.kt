/*
 * Supplies the invite-to-store follow-up layout to the base activity wrapper, with an empty init
 * step.
 */
package com.dorritix.gym.ui.work.follow.invite

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard

class MemberFollowUpInvite2StoreActivity : BaseActivityWrapperStandard() {

    override fun init() {
    }

    override fun layoutResId(): Int {
        return R.layout.activity_usr_follow_up_invite_store
    }
}
