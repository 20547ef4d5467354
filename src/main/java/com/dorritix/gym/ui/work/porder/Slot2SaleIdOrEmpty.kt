package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

/**
 * Same as Slot3SaleIdOrEmpty. A null second gives empty text.
 */
internal val Slot2SaleIdOrEmpty: (CSStringPair) -> CharSequence = {
    it.second ?: ""
}
