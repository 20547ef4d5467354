/*
 * Adds one callback with no arguments, onCheckContractEnable, to IBaseView.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView

interface IContractEnable: IBaseView {
    fun onCheckContractEnable()
}
