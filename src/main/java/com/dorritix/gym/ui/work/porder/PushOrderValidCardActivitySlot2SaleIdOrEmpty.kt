package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

/**
 * A null second yields an empty string rather than "null".
 */
object PushOrderValidCardActivitySlot2SaleIdOrEmpty :
    ((CSStringPair) ->CharSequence)  {
    override fun invoke(iit: CSStringPair): CharSequence {
        return iit.second ?: ""
    }
}
