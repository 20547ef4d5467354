/*
 * Callback with no arguments, telling the view an approval operation has finished.
 */
package com.dorritix.gym.ui.work.busi.exapprove.view

import com.dorritix.gym.base.IBaseView

interface IExApproveOp : IBaseView {

    fun onOperated()

}
