/*
 * Defines two view callbacks that take no arguments and return nothing.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.base.IBaseView

interface IMWReserveSubmit : IBaseView {
    fun onReverseSubmit()
    fun onGroupQueue()
}
