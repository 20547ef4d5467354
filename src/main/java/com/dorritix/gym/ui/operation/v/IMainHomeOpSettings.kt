/*
 * View callback receiving the main home settings as a non-null list of
 * OpCommonMainHomeSettingsBean.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpCommonMainHomeSettingsBean

interface IMainHomeOpSettings : IBaseView {

    fun onOpSettings(settings: List<OpCommonMainHomeSettingsBean>)
}
