/*
 * Suspends on the marketing API call that deletes one SMS template by id.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun smstempDeleteRequest(templateId: String): ApiResponse<Any> {
    return CSApiFactory.marketing.smstempDelete(templateId)
}
