/*
 * Carries watch progress for a course's class hour, with accountId defaulting to CSLocalRepo's
 * platform user id.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.repo.local.CSLocalRepo

data class OpUploadVideoProgress (
        var courseId:String? = null,
        var classHourId:String? = null,
        var watchProgressDuration:Int? = 0,
        var accountId:String? = CSLocalRepo.userIdPlatform()
)
