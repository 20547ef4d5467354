package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.IBaseView

/**
 * Told when a receipt title has been saved.
 */
interface IOPReceiptTitleInsert : IBaseView {

    fun onReceiptTitleInsert()
}
