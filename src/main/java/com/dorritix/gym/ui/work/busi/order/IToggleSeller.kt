/*
 * Callback with no arguments, called once the seller toggle has finished.
 */
package com.dorritix.gym.ui.work.busi.order

import com.dorritix.gym.base.IBaseView

interface IToggleSeller : IBaseView {

    fun onToggled()

}
