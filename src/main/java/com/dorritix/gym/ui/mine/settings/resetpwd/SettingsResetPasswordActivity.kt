/*
 * Supplies the reset-password screen's layout resource to the base activity, and init performs no
 * setup of its own.
 */
package com.dorritix.gym.ui.mine.settings.resetpwd

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard

class SettingsResetPasswordActivity : BaseActivityWrapperStandard() {

    override fun layoutResId(): Int {
        return R.layout.activity_settings_reset_pwd
    }

    override fun init() {

    }
}
