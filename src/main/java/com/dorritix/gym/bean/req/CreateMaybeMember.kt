/*
 * Request data for creating a member record, with every field nullable and null by default. init()
 * fills store, club, type and advisor fields from CSLocalRepo, replacing any values set on them
 * earlier.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class CreateMaybeMember(
    var name: String? = null,
    var sex: Int? = null,
    var mobile: String? = null,
    var birthday: String? = null,
    var creditNo: String? = null,
    var creditType: Int? = null,
    var wechatNo: String? = null,
    var sourceId: String? = null,
    var labelIds: String? = null,
    var type: Int? = null,
    var clubId: String? = null,
    var storeId: String? = null,
    var advisorId: String? = null,
    var advisorName: String? = null,
    var trackInstructorId: String? = null,
    var trackInstructorName: String? = null,
    var avatar: String? = null,
    var faceImg: String? = null,
    var remarks: String? = null,
    var id: String? = null,
    var memberId: String? = null
) {
    fun init() {
        storeId = CSLocalRepo.curStoreId()
        clubId = CSLocalRepo.clubId()
        // type is always reset to 0 here, whatever the caller passed.
        type = 0
        // A coach creating the record becomes its tracking instructor
        if (CSLocalRepo.isStaffCoachLesson()) {
            trackInstructorId = CSLocalRepo.userIdBusi()
            trackInstructorName = CSLocalRepo.name()
        }
        // Advisor fields become empty strings rather than staying null, even when the coach branch
        // above ran.
        advisorId = ""
        advisorName = ""
    }
}
