package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.IBaseView

/**
 * Told when a receipt title has been removed.
 */
interface IOPReceiptTitleRemove : IBaseView {

    fun onReceiptTitleRemove()
}
