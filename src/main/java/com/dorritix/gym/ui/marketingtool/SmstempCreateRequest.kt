/*
 * Hands a filled template-creation request to the marketing API as is and returns its untyped
 * response.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqStoreSmsTemplateCreate
import com.dorritix.gym.repo.CSApiFactory

suspend fun smstempCreateRequest(req: ReqStoreSmsTemplateCreate): ApiResponse<Any> {
    return CSApiFactory.marketing.smstempCreate(req)
}
