/*
 * Suspends on the marketing API call that disables one SMS template by id.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun smstempDisableRequest(templateId: String): ApiResponse<Any> {
    return CSApiFactory.marketing.smstempDisable(templateId)
}
