/*
 * Request body whose user, account, store and brand ids default to locally stored values, while
 * course, class-hour, location and QR record ids start null.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqQrCourseCheckInDetail(
    var userId: String = CSLocalRepo.userIdBusi(),
    var accountId: String = CSLocalRepo.userIdPlatform(),
    var storeId: String = CSLocalRepo.curStoreId(),
    var brandId: String = CSLocalRepo.clubId(),
    var courseId: String?=null,
    var classHourId: String?=null,
    var macLocation: String?=null,

    var qrCodeGenerateRecordId:String?=null
)
