/*
 * Maps a CSStringPair to its second value as text, so a null second becomes the text "null".
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

object PushOrderValidCardActivitySlot2SaleId :
    ((CSStringPair) ->CharSequence)  {
    override fun invoke(pair: CSStringPair): CharSequence {
        return "${pair.second}"
    }
}
