/*
 * Writes a coach's selected flag to the database, skipping null items, then still has the activity
 * recount selections.
 */
package com.dorritix.gym.ui.work.mquery.sms

import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.repo.dao.CSDBHelper

suspend fun toggleMemSelectCoach(item: POLSelectCoach?, activity: SelectMemberSmsActivity) {
    item?.let {
        CSDBHelper.toggleSelectStateSingle(it.isSelected, it.coachId ?: "")
    }
    activity.countSelectedItem { }
}
