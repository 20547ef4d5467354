package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

/**
 * Same as AddListSalesFirst. A null first prints as "null".
 */
val AddListSalesFirstAlt: (CSStringPair) -> CharSequence = {
    "${it.first}"
}
