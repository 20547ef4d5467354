/*
 * Carries filter and paging parameters for a follow-record list request as a Parcelable, so it can
 * be passed between Android components; club, user and store default to CSLocalRepo values read
 * whenever an instance is built without them.
 */
package com.dorritix.gym.bean.req

import android.os.Parcelable
import com.dorritix.gym.repo.local.CSLocalRepo
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReqMshipFollowRecordList(
    var clubId: String = CSLocalRepo.clubId(),
    var userId: String? = CSLocalRepo.userIdBusi(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var inviteType: Int? = null,
    var functionType: Int? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var pageSize: Int = 20,
    var pageNum: Int = 1
) : Parcelable {

    /**
     * Copies every filter field from the overview request, including inviteType, but leaves
     * pageSize and pageNum untouched, so the current page position is kept.
     */
    fun resetFromOverview(ov: ReqFollowUpTodayOv) {
        clubId = ov.clubId
        userId = ov.userId
        storeId = ov.storeId
        startTime = ov.startTime
        endTime = ov.endTime
        inviteType = ov.inviteType
        functionType = ov.functionType
    }
}
