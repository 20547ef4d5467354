/*
 * Returns the pair's second value, or an empty string when that value is null.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

object PushOrderValidCardActivitySlot2SaleIdOrEmpty :
    ((CSStringPair) ->CharSequence)  {
    override fun invoke(pair: CSStringPair): CharSequence {
        return pair.second ?: ""
    }
}
