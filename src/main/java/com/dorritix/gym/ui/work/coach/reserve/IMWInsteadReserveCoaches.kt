package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MWDialogBtmCoachListBean

/**
 * Delivers coach entries to the view; implementers may modify the received list.
 */
interface IMWInsteadReserveCoaches : IBaseView {
    fun onMWIRCoaches(coaches : MutableList<MWDialogBtmCoachListBean>)
}
