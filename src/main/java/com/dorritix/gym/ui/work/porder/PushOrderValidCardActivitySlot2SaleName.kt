/*
 * Maps a CSStringPair to its first value as text, so a null first becomes the text "null".
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

object PushOrderValidCardActivitySlot2SaleName :
    ((CSStringPair) ->CharSequence)  {
    override fun invoke(pair: CSStringPair): CharSequence {
        return "${pair.first}"
    }
}
