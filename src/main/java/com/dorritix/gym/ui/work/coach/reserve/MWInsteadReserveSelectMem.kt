/*
 * Lets a view receive MWInsteadSelectMemberBean entries as a mutable list.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MWInsteadSelectMemberBean

interface MWInsteadReserveSelectMem : IBaseView {
    /**
     * The list parameter is nullable, so implementations must handle null.
     */
    fun onDataList(data : MutableList<MWInsteadSelectMemberBean>?)
}
