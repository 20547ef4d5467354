/*
 * Renders the pair's second value as text; a null value appears as "null".
 */
package com.dorritix.gym.ui.work.porder

import com.dorritix.gym.bean.CSStringPair

val Slot2SaleId: (CSStringPair) -> CharSequence = {
    "${it.second}"
}
