/*
 * Club selection activity that only supplies its layout; init is empty, so it adds no behaviour
 * beyond the inflated views.
 */
package com.dorritix.gym.ui.sign.club

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard

class CSSignInSelectClubActivity : BaseActivityWrapperStandard() {

    override fun layoutResId(): Int {
        return R.layout.activity_cs_sign_select_club
    }

    override fun init() {

    }

}
