/*
 * Adds one callback with no arguments, onCheckContractNoValid, to IBaseView.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView

interface IContractNoValid: IBaseView {
    fun onCheckContractNoValid()
}
