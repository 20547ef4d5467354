package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

/**
 * Same as Slot2SaleName. A null first prints as "null".
 */
val Slot3SaleName: (CSStringPair) -> CharSequence = {
    "${it.first}"
}
