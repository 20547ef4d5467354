/*
 * View callback reporting which member ids were moved to the resource pool.
 */
package com.dorritix.gym.ui.work.mmanage

import com.dorritix.gym.base.IBaseView

interface IRemoveMember2ResPool : IBaseView {

    fun onRemovedResPool(isActionResPool: Boolean, ids: ArrayList<String>)
}
