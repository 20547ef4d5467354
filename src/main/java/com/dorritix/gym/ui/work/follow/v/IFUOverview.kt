/*
 * View callback that receives today's follow-up overview, which may be null.
 */
package com.dorritix.gym.ui.work.follow.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.fu.FUTodayOverview

interface IFUOverview: IBaseView {
    fun onOverview(b: FUTodayOverview?)
}
