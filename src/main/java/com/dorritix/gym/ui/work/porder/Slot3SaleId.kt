package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

/**
 * Same as Slot2SaleId. A null second prints as "null".
 */
val Slot3SaleId: (CSStringPair) -> CharSequence = {
    "${it.second}"
}
