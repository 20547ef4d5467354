package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpReceiptManagerList

/**
 * Receives one saved receipt title; null when the answer has no body.
 */
interface IOPReceiptTitleDetail : IBaseView {

    fun onReceiptTitleDetail(detail: OpReceiptManagerList?)
}
