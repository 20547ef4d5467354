/*
 * A single callback delivering a possibly null list of MaybeMemberLabel entries to a view.
 */
package com.dorritix.gym.ui.work.mship.maybe

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MaybeMemberLabel

interface IMemberLabels : IBaseView {

    fun onLabels(d: List<MaybeMemberLabel>?)

}
