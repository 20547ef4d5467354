package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.base.ApiResponse

/**
 * Removes a custom tag. Custom tags are not stored on the server before the member is saved (see
 * tagAddFetch), so removing one only drops it from the screen's list.
 */
internal suspend fun tagRemoveFetch(targetTagId: String?): ApiResponse<Any?> =
    ApiResponse(code = ApiResponse.CODE_SUCCESS, data = targetTagId)
