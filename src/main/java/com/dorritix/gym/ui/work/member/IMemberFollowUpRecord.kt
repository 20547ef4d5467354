/*
 * Callback through which a view receives a member's follow-up records, which may be null.
 */
package com.dorritix.gym.ui.work.member

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.member.MDFollowUpBean

interface IMemberFollowUpRecord : IBaseView {
    fun onMFRecord(records: ArrayList<MDFollowUpBean>?)
}
