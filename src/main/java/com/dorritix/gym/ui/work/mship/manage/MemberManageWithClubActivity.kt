/*
 * Activity screen that supplies its layout resource to the standard base activity wrapper.
 */
package com.dorritix.gym.ui.work.mship.manage

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard

class MemberManageWithClubActivity : BaseActivityWrapperStandard() {

    override fun layoutResId(): Int = R.layout.activity_member_manage_with_club

    override fun init() {


    }

}
