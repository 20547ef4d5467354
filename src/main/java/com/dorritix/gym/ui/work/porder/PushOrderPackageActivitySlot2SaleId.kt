/*
 * Returns the pair's second value as text, where a null second prints as null.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

internal object PushOrderPackageActivitySlot2SaleId : (CSStringPair) -> CharSequence {
    override fun invoke(pair: CSStringPair): CharSequence {
        return "${pair.second}"
    }
}
