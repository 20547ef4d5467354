package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MWDialogBtmCoachListBean

/**
 * Delivers coach entries to the view.
 */
interface IMWInsteadReserveCoaches : IBaseView {
    fun onMWIRCoaches(coaches : List<MWDialogBtmCoachListBean>)
}
