package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.work.userquer.tags.MQEmpSelfTagListBean

/**
 * A custom tag typed in the tag screen. The services hold no endpoint that stores a single tag:
 * custom tags live in the screen's list and reach the server with the member they are saved on
 * (maybeCreate / updateMemberInfo). Type "2" marks a custom tag; it has no id until then.
 */
internal suspend fun tagAddFetch(targetTag: String): ApiResponse<MQEmpSelfTagListBean> =
    ApiResponse(code = ApiResponse.CODE_SUCCESS, data = MQEmpSelfTagListBean(tagName = targetTag, type = "2", id = ""))
