/*
 * Returns the pair's first value unchanged, or an empty string when it is null.
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

internal object PushOrderPackageActivitySlot3SaleNameOrEmpty : (CSStringPair) -> CharSequence {
    override fun invoke(pair: CSStringPair): CharSequence {
        return pair.first ?: ""
    }
}
