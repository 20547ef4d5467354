/*
 * Argument-free view callback; the call alone is the signal, with no data.
 */
package com.dorritix.gym.ui.home

import com.dorritix.gym.base.IBaseView

interface IHomeSysNotificationCheckIn : IBaseView {

    fun onSysNoticeChecked()
}
