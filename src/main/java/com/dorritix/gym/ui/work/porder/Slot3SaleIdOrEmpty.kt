/*
 * Returns the pair's second value, or empty text when it is null.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

internal val Slot3SaleIdOrEmpty: (CSStringPair) -> CharSequence = {
    it.second ?: ""
}
