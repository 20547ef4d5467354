package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

/**
 * Same as Launcher1FirstOrEmpty. A null first gives empty text.
 */
internal val Launcher1FirstOrEmptyAlt: (CSStringPair) -> CharSequence = {
    it.first ?: ""
}
