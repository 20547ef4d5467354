package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

/**
 * Same as Launcher1SecondOrEmpty. A null second gives empty text.
 */
internal val Launcher1SecondOrEmptyAlt: (CSStringPair) -> CharSequence = {
    it.second ?: ""
}
