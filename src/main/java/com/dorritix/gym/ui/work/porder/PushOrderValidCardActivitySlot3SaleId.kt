package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

/**
 * A null second renders as the text "null", not empty.
 */
object PushOrderValidCardActivityAddListSales3 :
    ((CSStringPair) ->CharSequence)  {
    override fun invoke(iit: CSStringPair): CharSequence {
        return "${iit.second}"
    }
}
