/*
 * Supplies the layout for the phone-change screen; init adds no behaviour.
 */
package com.dorritix.gym.ui.mine.settings.phone

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard

class SettingsAlterPhoneActivity : BaseActivityWrapperStandard() {
    override fun layoutResId(): Int {
        return R.layout.activity_settings_alter_phone
    }

    override fun init() {
    }
}
