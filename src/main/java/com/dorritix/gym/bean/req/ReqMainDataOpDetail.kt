/*
 * Parcelable time-range query scoped to a club and store, both read from CSLocalRepo when built;
 * type stays null unless set.
 */
package com.dorritix.gym.bean.req

import android.os.Parcelable

import com.dorritix.gym.repo.local.CSLocalRepo
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReqMainDataOpDetail(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String? = CSLocalRepo.curStoreId(),
    var startTime: String? = null,
    var endTime: String? = null,
    var type: Int? = null
) : Parcelable
