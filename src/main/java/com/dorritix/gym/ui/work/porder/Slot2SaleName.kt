/*
 * Renders the pair's first value as text; a null value appears as "null".
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

val Slot2SaleName: (CSStringPair) -> CharSequence = {
    "${it.first}"
}
