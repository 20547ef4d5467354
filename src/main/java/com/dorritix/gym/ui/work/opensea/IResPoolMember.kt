/*
 * Lets a presenter hand a loaded page of pool members, possibly null, back to the view.
 */
package com.dorritix.gym.ui.work.opensea

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MemberResPoolBean

interface IResPoolMember : IBaseView {
    fun onResPoolData(d: MutableList<MemberResPoolBean>?)
}
