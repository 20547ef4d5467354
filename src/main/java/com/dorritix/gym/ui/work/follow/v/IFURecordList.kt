package com.dorritix.gym.ui.work.follow.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.member.MDFollowUpBean

/**
 * Unlike the invite-to-store record callback, this list is never null.
 */
interface IFURecordList: IBaseView {
    fun onFURecord(b: MutableList<MDFollowUpBean>)
}
