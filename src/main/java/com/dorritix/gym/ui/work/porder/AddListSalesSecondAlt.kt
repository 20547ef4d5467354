package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

/**
 * Same as AddListSalesSecond. A null second prints as "null".
 */
val AddListSalesSecondAlt: (CSStringPair) -> CharSequence = {
    "${it.second}"
}
