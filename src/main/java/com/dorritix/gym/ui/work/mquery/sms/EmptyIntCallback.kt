/*
 * A count callback that ignores its argument and does nothing.
 */
package com.dorritix.gym.ui.work.mquery.sms

object EmptyIntCallback : (Int) -> Unit {
    override fun invoke(count: Int) {

    }
}
