package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.IRLSUnavailableDate

/**
 * View callback for unavailable dates; receivers get a mutable list they may edit.
 */
interface IMWIRUnavailableDate : IBaseView {
    fun onUnavailableDate(dates : MutableList<IRLSUnavailableDate>)
}
