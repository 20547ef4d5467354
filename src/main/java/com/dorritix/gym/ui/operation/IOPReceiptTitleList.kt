package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.operation.OpReceiptManagerList

/**
 * Receives the receipt titles the user has saved.
 */
interface IOPReceiptTitleList : IBaseView {

    fun onReceiptTitleList(b: MutableList<OpReceiptManagerList>)
}
