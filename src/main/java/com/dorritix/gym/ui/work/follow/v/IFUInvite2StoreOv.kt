/*
 * View callback that receives today's invite-to-store overview, which may be null.
 */
package com.dorritix.gym.ui.work.follow.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.fu.FUTodayInviteStoreOv

interface IFUInvite2StoreOv: IBaseView {
    fun onInviteStoreOv(b: FUTodayInviteStoreOv?)
}
