/*
 * Lets a view receive unavailable times as a list of IRLSUnavailableTime items.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.IRLSUnavailableTime

/**
 * View callback for unavailable times.
 */
interface IMWIRUnavailableTime : IBaseView {
    /**
     * Delivers the whole list in one call.
     */
    fun onUnavailableTime(times : List<IRLSUnavailableTime>)
}
