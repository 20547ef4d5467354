package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.IRLSUnavailableTime

/**
 * View callback for unavailable times; the delivered list is mutable, not a copy.
 */
interface IMWIRUnavailableTime : IBaseView {
    fun onUnavailableTime(times : MutableList<IRLSUnavailableTime>)
}
