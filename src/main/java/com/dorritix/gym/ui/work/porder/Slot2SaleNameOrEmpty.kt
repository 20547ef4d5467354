package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

/**
 * Same as Slot3SaleNameOrEmpty. A null first gives empty text.
 */
internal val Slot2SaleNameOrEmpty: (CSStringPair) -> CharSequence = {
    it.first ?: ""
}
