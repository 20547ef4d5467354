/*
 * Returns the pair's first value as text, where a null first prints as null.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

internal object PushOrderPackageActivitySlot3SaleName : (CSStringPair) -> CharSequence {
    override fun invoke(pair: CSStringPair): CharSequence {
        return "${pair.first}"
    }
}
