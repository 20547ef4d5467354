/*
 * Returns the pair's second value unchanged, or an empty string when it is null.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

internal object PushOrderMshipCardActivitySlot2SaleIdOrEmpty :
    (CSStringPair) -> CharSequence {
    override fun invoke(pair: CSStringPair): CharSequence {
        return pair.second ?: ""
    }
}
