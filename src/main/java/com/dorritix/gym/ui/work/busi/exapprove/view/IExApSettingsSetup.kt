package com.dorritix.gym.ui.work.busi.exapprove.view

import com.dorritix.gym.base.IBaseView

/**
 * View callback for a completed setup. Each value may be null.
 */
interface IExApSettingsSetup : IBaseView {

    fun onSetup(confUsrs: String?, approverName: String?, approverType: Int?)

}
