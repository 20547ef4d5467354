/*
 * View callback passing the toggled flag plus an integer followStatus.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView

interface IOpToggleSubscribeState : IBaseView {

    fun onToggledSubscribeState(flag: Boolean,followStatus: Int)
}
