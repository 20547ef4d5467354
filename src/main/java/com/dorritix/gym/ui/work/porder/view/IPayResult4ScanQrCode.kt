/*
 * Adds one callback to IBaseView that takes a success flag, an optional failure message and an
 * integer code.
 */
package com.dorritix.gym.ui.work.porder.view

import com.dorritix.gym.base.IBaseView

interface IPayResult4ScanQrCode: IBaseView {
    fun onPayResultWithQr(isSuccess: Boolean, failedMsg: String?, code: Int)
}
