package com.dorritix.gym.ui.work.follow.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.member.MDFollowUpBean

/**
 * The list is nullable, like the invite-to-store record callback.
 */
interface IFURecordList: IBaseView {
    fun onFURecord(b: List<MDFollowUpBean>?)
}
