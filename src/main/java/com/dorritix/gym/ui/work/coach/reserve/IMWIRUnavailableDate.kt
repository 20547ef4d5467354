/*
 * Lets a view receive unavailable dates as a list of IRLSUnavailableDate items.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.IRLSUnavailableDate

/**
 * View callback for unavailable dates.
 */
interface IMWIRUnavailableDate : IBaseView {
    /**
     * Delivers the whole list in one call.
     */
    fun onUnavailableDate(dates : List<IRLSUnavailableDate>)
}
