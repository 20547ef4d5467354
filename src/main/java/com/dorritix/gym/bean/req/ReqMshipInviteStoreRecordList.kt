/*
 * Carries filter and paging parameters for an invite-store record list request as a Parcelable;
 * club, user and store default to CSLocalRepo values read whenever an instance is built without
 * them.
 */
package com.dorritix.gym.bean.req

import android.os.Parcelable
import com.dorritix.gym.repo.local.CSLocalRepo
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReqMshipInviteStoreRecordList(
    var clubId: String = CSLocalRepo.clubId(),
    var userId: String? = CSLocalRepo.userIdBusi(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var toStoreType: Int? = null,
    var functionType: Int? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var pageSize: Int = 20,
    var pageNum: Int = 1
) : Parcelable {

    /**
     * Copies the overview's filters, taking toStoreType where the follow-record request takes
     * inviteType, while pageSize and pageNum keep their current values.
     */
    fun resetFromOverview(ov: ReqFollowUpTodayOv){
        clubId = ov.clubId
        userId = ov.userId
        storeId = ov.storeId
        startTime = ov.startTime
        endTime = ov.endTime
        functionType = ov.functionType
        toStoreType = ov.toStoreType
    }
}
