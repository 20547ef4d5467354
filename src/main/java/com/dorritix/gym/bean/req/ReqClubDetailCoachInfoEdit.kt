package com.dorritix.gym.bean.req

import android.os.Parcel
import android.os.Parcelable
import com.dorritix.gym.repo.local.CSLocalRepo
import kotlinx.parcelize.Parcelize

/**
 * "clubId": "string",
 * "userId": "string",
 * "type": 0,
 * "info": "string"
 */
@Parcelize
data class ReqClubDetailCoachInfoEdit(
    var clubId: String? = CSLocalRepo.clubId(),
    var userId: String? = CSLocalRepo.userIdBusi(),
    var type: Int? = null,
    var info: String? = null,
) : Parcelable
