/*
 * Holds club, store and optional schedule ids, with club and store defaulting to the local repo
 * values.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqGroupLessonCalendar(
    var clubId: String = CSLocalRepo.clubId(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var courseScheduleId: String? = null

)
