/*
 * Suspends on the marketing API call that enables one SMS template by id.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory

suspend fun smstempEnableRequest(templateId: String): ApiResponse<Any> {
    return CSApiFactory.marketing.smstempEnable(templateId)
}
