/*
 * View callback that receives a member's in-store record list, which may be null.
 */
package com.dorritix.gym.ui.work.member

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.member.MDInstoreRecordListBean

interface IMemberInstoreRecordList : IBaseView {
    fun onInStoreRecord(records: List<MDInstoreRecordListBean>?)
}
