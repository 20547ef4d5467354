/*
 * Activity that provides its layout resource to the standard base activity and performs no
 * additional work in init.
 */
package com.dorritix.gym.ui.work.follow.create

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard

class MemberFollowUpCreateActivity : BaseActivityWrapperStandard() {
    override fun layoutResId(): Int {
        return R.layout.activity_usr_follow_up_create
    }

    override fun init() {

    }
}
