/*
 * Callback a view receives once members have been added to a multi-person group-class booking.
 */
package com.dorritix.gym.ui.work.coach.reserve.join

import com.dorritix.gym.base.IBaseView

/**
去添加和多个人约团课回调
 */

interface IMWInsteadReserve1NJoinMember : IBaseView {
    fun onJoinMember()
}
