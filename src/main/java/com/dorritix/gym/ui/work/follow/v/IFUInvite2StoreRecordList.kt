/*
 * View callback that receives the invite-to-store follow-up records, which may be null.
 */
package com.dorritix.gym.ui.work.follow.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.member.MDFollowUpBean

interface IFUInvite2StoreRecordList: IBaseView {
    fun onInviteStoreRecord(b: List<MDFollowUpBean>?)
}
